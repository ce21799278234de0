/*
 * The manifest spinner's positions match the deliveries list, so a selection picks the delivery
 * whose HWBs fill the table. Each table row after the first holds one CheckBox tagged with its
 * HWB, which is how updateHWBs gets the HWBs back. updateHWBs checks the shared form once, then
 * calls form.save for each checked HWB. All of them get the same values and the same drawn
 * signature before the form is cleared and the list rebuilt.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.Toast;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.domain.Delivery;
import com.mitaro.deliverymanifest.domain.HWB;

import java.util.ArrayList;
import java.util.List;

/**
 * Updates many HWBs of one manifest at once: the HWBs still for delivery are listed with a check
 * box each, and one set of values with one signature is saved on every checked HWB.
 */
public class UpdateManifestV3Activity extends Activity {

	private DeliveryDataSource deliveryDatasource;
	private HWBDataSource hwbDatasource;
	private HWBUpdateForm form;
	/**
	 * Same order as the spinner entries, so position p is deliveries.get(p).
	 */
	private List<Delivery> deliveries;
	private Spinner manifestSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_delivery_manifest_v3);
		deliveryDatasource = new DeliveryDataSource(this);
		hwbDatasource = new HWBDataSource(this);
		deliveryDatasource.open();
		hwbDatasource.open();
		form = new HWBUpdateForm(this, hwbDatasource);

		deliveries = deliveryDatasource.getAllDelivery();
		List<String> manifestNos = new ArrayList<String>();
		for (Delivery delivery : deliveries)
			manifestNos.add(delivery.getManifestNo());
		manifestSpinner = (Spinner) findViewById(R.id.manifestSpinner);
		manifestSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_layout, manifestNos));
		// Android also reports the first selection it makes after layout, which fills the table
		// without a tap.
		manifestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				listHWBs();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void listHWBs() {
		TableLayout table = (TableLayout) findViewById(R.id.update_hwb_table2);
		table.removeViews(1, table.getChildCount() - 1);
		int position = manifestSpinner.getSelectedItemPosition();
		// -1 means nothing is selected, as happens when there are no deliveries.
		if (position < 0)
			return;
		for (HWB hwb : hwbDatasource.getHWBWithStatusByDeliveryId(deliveries.get(position).getId())) {
			TableRow row = new TableRow(this);
			CheckBox check = new CheckBox(this);
			check.setText(hwb.getHWBNo());
			check.setTag(hwb);
			row.addView(check);
			table.addView(row);
		}
	}

	public void updateHWBs(View view) {
		TableLayout table = (TableLayout) findViewById(R.id.update_hwb_table2);
		List<HWB> checked = new ArrayList<HWB>();
		// Starts at 1 to skip the first row, which listHWBs keeps.
		for (int i = 1; i < table.getChildCount(); i++) {
			CheckBox check = (CheckBox) ((TableRow) table.getChildAt(i)).getChildAt(0);
			if (check.isChecked())
				checked.add((HWB) check.getTag());
		}
		if (checked.isEmpty()) {
			Toast.makeText(this, "Please check at least one HWB.", Toast.LENGTH_LONG).show();
			return;
		}
		// One check covers all the HWBs. With id 0 no kept signature counts, so a delivered status
		// needs a signature drawn on this screen.
		String problem = form.check(0);
		if (problem != null) {
			Toast.makeText(this, problem, Toast.LENGTH_LONG).show();
			return;
		}
		// The same signature bitmap is written for each checked HWB, because show() clears it only
		// after the loop.
		for (HWB hwb : checked)
			form.save(hwb);
		Toast.makeText(this, checked.size() + " HWBs updated.", Toast.LENGTH_LONG).show();
		form.show(new HWB());
		listHWBs();
	}

	public void returnHome(View view) {
		Intent intent = new Intent(this, DeliveryManifestActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
