package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;

public class ViewDeliveryManifestActivityTest extends AppTestBase {

	@Test
	public void showsNoRecordWithoutManifests() {
		ViewDeliveryManifestActivity view = start(ViewDeliveryManifestActivity.class);
		assertEquals("No Record Found.", cell(view, R.id.manifest_table, 1, 0));
	}

	@Test
	public void listsManifestsTheirHwbsAndSerialsWithBackSteps() {
		firstStart();
		generate("1000001", "1000002");
		ViewDeliveryManifestActivity view = start(ViewDeliveryManifestActivity.class);
		assertEquals("DM000001", cell(view, R.id.manifest_table, 1, 0));
		assertEquals("MNL-R01", cell(view, R.id.manifest_table, 1, 2));

		child(view, R.id.manifest_table, 1, 4).performClick();
		assertEquals("Pedro Santos", ((TextView) view.findViewById(R.id.view_courier)).getText().toString());
		assertEquals("1000002", cell(view, R.id.view_hwb_table, 2, 0));
		child(view, R.id.view_hwb_table, 2, 1).performClick();
		assertEquals("SN2001", cell(view, R.id.serial_table, 1, 1));

		view.onBackPressed();
		assertEquals("1000001", cell(view, R.id.view_hwb_table, 1, 0));
		view.onBackPressed();
		assertEquals("DM000001", cell(view, R.id.manifest_table, 1, 0));
		view.onBackPressed();
		next(view, DeliveryManifestActivity.class);

		child(view, R.id.manifest_table, 1, 5).performClick();
		UpdateManifestActivity update = next(view, UpdateManifestActivity.class);
		assertEquals("DM000001", ((TextView) update.findViewById(R.id.update_manifest_no)).getText().toString());
		assertEquals(null, shadowOf(view).peekNextStartedActivity());
	}
}
