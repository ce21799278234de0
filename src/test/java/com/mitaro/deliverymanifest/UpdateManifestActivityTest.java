package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class UpdateManifestActivityTest extends AppTestBase {

	@Test
	public void picksManifestAndUpdatesItsHwbs() {
		firstStart();
		generate("1000001", "1000002");
		DeliveryConstants.DELIVERY_ID = 0;
		ActivityController<UpdateManifestActivity> controller = Robolectric.buildActivity(UpdateManifestActivity.class).setup();
		UpdateManifestActivity manifest = controller.get();
		assertEquals("DM000001", cell(manifest, R.id.update_hwb_table, 1, 0));
		child(manifest, R.id.update_hwb_table, 1, 2).performClick();
		assertEquals("Pedro Santos", ((TextView) manifest.findViewById(R.id.update_courier)).getText().toString());
		assertEquals("1000002", cell(manifest, R.id.update_hwb_table, 2, 0));
		assertEquals("None", cell(manifest, R.id.update_hwb_table, 2, 1));

		child(manifest, R.id.update_hwb_table, 2, 2).performClick();
		UpdateHWBV2Activity update = next(manifest, UpdateHWBV2Activity.class);
		assertEquals("HWB 1000002\nManifest DM000001", ((TextView) update.findViewById(R.id.hwbText)).getText().toString());
		select(update, R.id.statusSpinner, "RTS(Return to Sender)");
		update.done(null);
		controller.pause().resume();
		assertEquals("RTS(Return to Sender)", cell(manifest, R.id.update_hwb_table, 2, 1));
	}
}
