package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.SignatureDataSource;

import org.junit.Test;

public class UpdateManifestV3ActivityTest extends AppTestBase {

	@Test
	public void savesOneOutcomeOnCheckedHwbs() {
		firstStart();
		generate("1000001", "1000002", "1000003");
		UpdateManifestV3Activity batch = start(UpdateManifestV3Activity.class);
		press(batch, R.id.updateHWBs);
		assertEquals("Please check at least one HWB.", toast());
		assertEquals("1000003", ((CheckBox) child(batch, R.id.update_hwb_table2, 3, 0)).getText().toString());
		((CheckBox) child(batch, R.id.update_hwb_table2, 1, 0)).setChecked(true);
		((CheckBox) child(batch, R.id.update_hwb_table2, 3, 0)).setChecked(true);
		fillOutcome(batch, "DL(Delivered)", "Ann", "Self");
		press(batch, R.id.updateHWBs);
		assertEquals("Signature is required.", toast());
		press(batch, R.id.signatureBtn);
		sign();
		press(batch, R.id.updateHWBs);
		assertEquals("2 HWBs updated.", toast());
		assertEquals("1000002", ((CheckBox) child(batch, R.id.update_hwb_table2, 1, 0)).getText().toString());

		HWBDataSource hwbs = new HWBDataSource(batch);
		hwbs.open();
		SignatureDataSource signatures = new SignatureDataSource(batch);
		signatures.open();
		for (String hwbNo : new String[] { "1000001", "1000003" }) {
			assertEquals("Ann", hwbs.getHWBByHWBNo2(hwbNo).getRecipient());
			assertTrue(signatures.getSignatureByhwbId(hwbs.getHWBByHWBNo2(hwbNo).getId()).getId() > 0);
		}
		assertEquals(0, hwbs.getHWBByHWBNo2("1000002").getStatusId());
		DeliveryManifestActivity main = start(DeliveryManifestActivity.class);
		assertEquals("2", cell(main, R.id.manifest_table1, 1, 2).trim());
	}
}
