/*
 * The delivery is read again on every onResume, so coming back from UpdateHWBV2Activity shows the
 * statuses just saved. showManifest fills the header fields and clears the table below its first
 * row. It then lists either all deliveries, when the current id matches none, or the HWBs of the
 * delivery. Every row is built by addRow with two texts and a button.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.domain.Delivery;
import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.domain.SerialStatus;

/**
 * Shows the delivery that DeliveryConstants.DELIVERY_ID names, each HWB with its status and an
 * Update button that opens UpdateHWBV2Activity on it. When that id names no delivery, the manifests
 * are listed to pick one.
 */
public class UpdateManifestActivity extends Activity {

	private DeliveryDataSource deliveryDatasource;
	private HWBDataSource hwbDatasource;
	private SerialStatusDataSource serialStatusDatasource;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_delivery_manifest);
		deliveryDatasource = new DeliveryDataSource(this);
		hwbDatasource = new HWBDataSource(this);
		serialStatusDatasource = new SerialStatusDataSource(this);
		deliveryDatasource.open();
		hwbDatasource.open();
		serialStatusDatasource.open();
	}

	@Override
	protected void onResume() {
		super.onResume();
		showManifest();
	}

	private void showManifest() {
		// A blank Delivery with id 0 comes back when the id matches no row, and its fields are
		// still copied into the header.
		Delivery delivery = deliveryDatasource.getDeliveryById(DeliveryConstants.DELIVERY_ID);
		((TextView) findViewById(R.id.update_manifest_no)).setText(delivery.getManifestNo());
		((TextView) findViewById(R.id.update_delivery_date)).setText(delivery.getDeliveryDate());
		((TextView) findViewById(R.id.update_scanned_by)).setText(delivery.getScanner());
		((TextView) findViewById(R.id.update_courier)).setText(delivery.getCourierName());
		((TextView) findViewById(R.id.update_station_code)).setText(delivery.getStationCode());
		((TextView) findViewById(R.id.update_route_code)).setText(delivery.getRouteCode());
		((TextView) findViewById(R.id.update_plate_no)).setText(delivery.getPlateNo());
		((TextView) findViewById(R.id.update_cycle)).setText(delivery.getCycle());

		TableLayout table = (TableLayout) findViewById(R.id.update_hwb_table);
		// Keeps the first child and drops every row added by an earlier call.
		table.removeViews(1, table.getChildCount() - 1);
		if (delivery.getId() == 0) {
			for (final Delivery d : deliveryDatasource.getAllDelivery()) {
				addRow(table, d.getManifestNo(), d.getRouteCode(), "Select", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored in the shared static field, so the choice still holds when this
						// screen resumes.
						DeliveryConstants.DELIVERY_ID = (int) d.getId();
						showManifest();
					}
				});
			}
			return;
		}
		for (final HWB hwb : hwbDatasource.getHWBByDeliveryId(delivery.getId())) {
			// Rows marked individual are skipped, so each HWB number appears once.
			// SecondAttemptActivity marks a saved first attempt this way.
			if (hwb.getIsIndividual() == 1)
				continue;
			String status = "None";
			// A status id of 0 means no outcome yet and shows None. Otherwise the label is
			// code(operation), as in the form's spinner.
			if (hwb.getStatusId() > 0) {
				SerialStatus ss = serialStatusDatasource.getSerialStatusById(hwb.getStatusId());
				status = ss.getCode() + "(" + ss.getOperation() + ")";
			}
			addRow(table, hwb.getHWBNo(), status, "Update", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UpdateManifestActivity.this, UpdateHWBV2Activity.class);
					intent.putExtra("hwbNo", hwb.getHWBNo());
					// The result is not read; onResume redraws the table when this screen comes
					// back.
					startActivityForResult(intent, 0);
				}
			});
		}
	}

	/**
	 * Builds one table row: two text cells, then a button that runs listener.
	 */
	private void addRow(TableLayout table, String first, String second, String action, View.OnClickListener listener) {
		TableRow row = new TableRow(this);
		TextView firstText = new TextView(this);
		firstText.setText(first);
		row.addView(firstText);
		TextView secondText = new TextView(this);
		secondText.setText(second);
		row.addView(secondText);
		Button button = new Button(this);
		button.setText(action);
		button.setOnClickListener(listener);
		row.addView(button);
		table.addView(row);
	}

	public void returnHome(View view) {
		Intent intent = new Intent(this, DeliveryManifestActivity.class);
		// Returns to an existing DeliveryManifestActivity in the task and finishes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
