package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.TextView;

import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.PictureDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.SignatureDataSource;
import com.mitaro.deliverymanifest.domain.HWB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class UpdateHWBV2ActivityTest extends AppTestBase {

	@Test
	public void recordsOutcomeWithPhotoAndSignatureThenUploads() {
		firstStart();
		generate("1000001", "1000002");
		UpdateHWBV2Activity update = start(UpdateHWBV2Activity.class);
		type(update, R.id.hwbSearch, "1000001");
		update.searchHWB(null);
		// The header joins the HWB number and its manifest number on two lines.
		assertEquals("HWB 1000001\nManifest DM000001", ((TextView) update.findViewById(R.id.hwbText)).getText().toString());
		fillOutcome(update, "DL(Delivered)", "Ann Cruz", "Spouse");
		type(update, R.id.remarksText, "left at gate");
		type(update, R.id.tcAmountText, "150.5");
		type(update, R.id.orNumberText, "OR-77");
		update.findViewById(R.id.pictureIV1).performClick();
		// Tapping the picture starts the camera for a result. The test answers with a small bitmap
		// in the data extra, the way a camera thumbnail arrives.
		ShadowActivity.IntentForResult camera = shadowOf(update).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(update).getNextStartedActivity().getAction());
		shadowOf(update).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		press(update, R.id.signatureBtn);
		sign();
		press(update, R.id.done);
		assertEquals("HWB 1000001 updated.", toast());

		HWBDataSource hwbs = new HWBDataSource(update);
		hwbs.open();
		HWB hwb = hwbs.getHWBByHWBNo2("1000001");
		SerialStatusDataSource statuses = new SerialStatusDataSource(update);
		statuses.open();
		assertEquals(statuses.getSerialStatusByCode("DL").getId(), hwb.getStatusId());
		assertEquals("Ann Cruz", hwb.getRecipient());
		assertEquals("Spouse", hwb.getRelationship());
		assertEquals("left at gate", hwb.getRemarks());
		// Delta 0: the typed 150.5 must be stored exactly.
		assertEquals(150.5, hwb.getTcAmount(), 0);
		assertEquals("OR-77", hwb.getOrNumber());
		SignatureDataSource signatures = new SignatureDataSource(update);
		signatures.open();
		assertTrue(signatures.getSignatureByhwbId(hwb.getId()).getId() > 0);
		PictureDataSource pictures = new PictureDataSource(update);
		pictures.open();
		assertTrue(pictures.getPictureByhwbId(hwb.getId()).getImage().length > 0);

		DeliveryManifestActivity main = start(DeliveryManifestActivity.class);
		// After this one outcome, the main table's row 1, column 2 reads 1.
		assertEquals("1", cell(main, R.id.manifest_table1, 1, 2).trim());
		upload(main, "secret1");
		assertEquals(1, mds.records.size());
		String[] record = mds.records.get(0);
		assertEquals("Ann Cruz", record[5]);
		assertEquals("Spouse", record[11]);
		// Fields 9 and 10 only need to be non-blank here.
		assertTrue(record[9].trim().length() > 0);
		assertTrue(record[10].trim().length() > 0);
	}

	@Test
	public void refusesMissingNumberStatusRecipientRelationshipOrSignature() {
		firstStart();
		generate("1000001");
		UpdateHWBV2Activity update = start(UpdateHWBV2Activity.class);
		// Refusals in order: no number, an unknown number, then done with no HWB found.
		update.searchHWB(null);
		assertEquals("Please enter HWB No.", toast());
		type(update, R.id.hwbSearch, "1000009");
		update.searchHWB(null);
		assertEquals("HWB No. not found.", toast());
		update.done(null);
		assertEquals("Please search an HWB No. first.", toast());

		// Starting the screen with an hwbNo extra loads that HWB without a search, so done reaches
		// the field checks.
		Intent intent = new Intent().putExtra("hwbNo", "1000001");
		update = Robolectric.buildActivity(UpdateHWBV2Activity.class, intent).setup().get();
		update.done(null);
		// Each missing input has its own toast, checked in the order status, recipient,
		// relationship, signature.
		assertEquals("Please select a status.", toast());
		select(update, R.id.statusSpinner, "DL(Delivered)");
		update.done(null);
		assertEquals("Recipient is required.", toast());
		type(update, R.id.recipientText, "Ann");
		update.done(null);
		assertEquals("Relationship is required.", toast());
		select(update, R.id.relationshipSpinner, "Self");
		update.done(null);
		assertEquals("Signature is required.", toast());

		// a status that is not a delivery needs none of them
		select(update, R.id.statusSpinner, "CA(Consignee Absent)");
		// No signature was drawn on this screen, so this save shows the signature check is skipped
		// for a non-delivery status.
		update.done(null);
		assertEquals("HWB 1000001 updated.", toast());
	}
}
