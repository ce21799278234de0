/*
 * The constructor opens the signature, status and relationship stores, looks up the form's views
 * in the hosting activity's layout and fills both spinners, each with a placeholder at position 0.
 * show() loads an HWB into the views and drops any unsaved signature. check() and save() then read
 * those same views, so a caller runs check() first and calls save() only once a status is picked.
 * The drawn signature is the one piece of state kept outside the views: the pad dialog sets it,
 * show() clears it, and save() writes it for every HWB it is called on until show() runs again.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.RelationshipDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.SignatureDataSource;
import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.domain.Relationship;
import com.mitaro.deliverymanifest.domain.SerialStatus;
import com.mitaro.deliverymanifest.domain.Signature;

import java.util.ArrayList;
import java.util.List;

/**
 * The delivery outcome form that the HWB update screens share: status and relationship spinners,
 * recipient, remarks, TC amount and OR number, the signature pad dialog, the rules an outcome must
 * meet and the saving of one HWB's outcome. The screen's layout holds the views by these ids.
 */
public class HWBUpdateForm {

	/**
	 * Placeholder texts at position 0 of the two spinners. A selection left there counts as no
	 * choice in check() and save().
	 */
	private static final String SELECT_STATUS = "Select Status...";
	private static final String SELECT_RELATIONSHIP = "Select Relationship...";

	private Activity activity;
	private HWBDataSource hwbDatasource;
	private SignatureDataSource signatureDataSource;
	/**
	 * Same order as the status spinner's entries after its placeholder, so spinner position p maps
	 * to statuses.get(p - 1).
	 */
	private List<SerialStatus> statuses;
	private Spinner statusSpinner;
	private Spinner relationshipSpinner;
	private EditText recipientText;
	private EditText remarksText;
	private EditText tcAmountText;
	private EditText orNumberText;
	/**
	 * Kept as a field so show() can find a relationship's spinner position by its name.
	 */
	private ArrayAdapter<String> relationshipAdapter;
	/**
	 * Bitmap from the pad, or null when nothing has been drawn since the last show(). check() and
	 * save() both read it.
	 */
	private Bitmap signature;

	public HWBUpdateForm(Activity activity, HWBDataSource hwbDatasource) {
		this.activity = activity;
		this.hwbDatasource = hwbDatasource;
		signatureDataSource = new SignatureDataSource(activity);
		signatureDataSource.open();
		SerialStatusDataSource serialStatusDatasource = new SerialStatusDataSource(activity);
		serialStatusDatasource.open();
		RelationshipDataSource relationshipDatasource = new RelationshipDataSource(activity);
		relationshipDatasource.open();

		// findViewById returns null for an id that is missing from the current layout, so the
		// activity must set its content view before building this form.
		statusSpinner = (Spinner) activity.findViewById(R.id.statusSpinner);
		relationshipSpinner = (Spinner) activity.findViewById(R.id.relationshipSpinner);
		recipientText = (EditText) activity.findViewById(R.id.recipientText);
		remarksText = (EditText) activity.findViewById(R.id.remarksText);
		tcAmountText = (EditText) activity.findViewById(R.id.tcAmountText);
		orNumberText = (EditText) activity.findViewById(R.id.orNumberText);

		// Position 0 is the placeholder, so status i sits at position i + 1.
		statuses = serialStatusDatasource.getAllSerialStatus();
		List<String> statusList = new ArrayList<String>();
		statusList.add(SELECT_STATUS);
		for (SerialStatus ss : statuses)
			statusList.add(ss.getCode() + "(" + ss.getOperation() + ")");
		statusSpinner.setAdapter(new ArrayAdapter<String>(activity, R.layout.spinner_layout, statusList));

		List<String> relationshipList = new ArrayList<String>();
		relationshipList.add(SELECT_RELATIONSHIP);
		for (Relationship r : relationshipDatasource.getAllRelationship())
			relationshipList.add(r.getName());
		relationshipAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout, relationshipList);
		relationshipSpinner.setAdapter(relationshipAdapter);

		activity.findViewById(R.id.signatureBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSignatureDialog();
			}
		});
	}

	private void showSignatureDialog() {
		final Dialog dialog = new Dialog(activity);
		dialog.setTitle("Signature");
		dialog.setContentView(R.layout.signature);
		// A new pad is made for every dialog, so each one starts blank. An earlier signature stays
		// in the field until Save replaces it.
		final SignatureView pad = new SignatureView(activity);
		((LinearLayout) dialog.findViewById(R.id.signatureLayout)).addView(pad,
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		dialog.findViewById(R.id.saveSignature).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A pad that was touched without moving is not signed. Save then keeps whatever
				// signature was there before, rather than storing a blank image.
				if (pad.isSigned())
					signature = pad.getBitmap();
				dialog.dismiss();
			}
		});
		// Cancel leaves the signature field as it was.
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows the HWB's current values; a blank HWB clears the form.
	 */
	public void show(HWB hwb) {
		// Dropped so that a signature drawn for the previous HWB is not saved on this one.
		signature = null;
		int position = 0;
		// Finds the spinner position of the HWB's status. With statuses of ids 5 and 7 and
		// statusId 7, i is 1 and position is 2. No match, as for a blank HWB, leaves the
		// placeholder.
		for (int i = 0; i < statuses.size(); i++)
			if (statuses.get(i).getId() == hwb.getStatusId())
				position = i + 1;
		statusSpinner.setSelection(position);
		// A name that is not in the list gives -1, which maps to the placeholder.
		int relationship = relationshipAdapter.getPosition(hwb.getRelationship());
		relationshipSpinner.setSelection(relationship < 0 ? 0 : relationship);
		recipientText.setText(hwb.getRecipient());
		remarksText.setText(hwb.getRemarks());
		// A zero amount shows as blank. This matches save(), which stores a blank field as 0.
		tcAmountText.setText(hwb.getTcAmount() == 0 ? "" : hwb.getTcAmount() + "");
		orNumberText.setText(hwb.getOrNumber());
	}

	private SerialStatus selectedStatus() {
		int position = statusSpinner.getSelectedItemPosition();
		// Position 0 (the placeholder) or -1 (nothing selected) gives null. Position 3 gives
		// statuses.get(2).
		return position > 0 ? statuses.get(position - 1) : null;
	}

	/**
	 * Returns why the outcome cannot be saved, or null when it can. A delivered status needs a
	 * recipient, a relationship and a signature, drawn now or already kept for the HWB (hwbId 0
	 * has none).
	 */
	public String check(long hwbId) {
		// The rules are tried in this order, and only the first failure is reported.
		SerialStatus status = selectedStatus();
		if (status == null)
			return "Please select a status.";
		// Any other status needs nothing beyond the status itself.
		if (status.getIsDelivered() == 1) {
			if (recipientText.getText().toString().trim().equals(""))
				return "Recipient is required.";
			if (relationshipSpinner.getSelectedItemPosition() <= 0)
				return "Relationship is required.";
			// A signature drawn now passes without a lookup. Otherwise a kept row for hwbId counts
			// when its id is not 0.
			if (signature == null && signatureDataSource.getSignatureByhwbId(hwbId).getId() == 0)
				return "Signature is required.";
		}
		return null;
	}

	/**
	 * Saves the form on the HWB row, and the signature when one was drawn.
	 */
	public void save(HWB hwb) {
		// A blank amount is saved as 0. Anything else goes through Double.parseDouble.
		String tcAmount = tcAmountText.getText().toString().trim();
		// The placeholder saves as an empty relationship.
		String relationship = relationshipSpinner.getSelectedItemPosition() > 0
				? relationshipSpinner.getSelectedItem().toString() : "";
		// Text fields are trimmed, so a field holding only spaces saves as an empty string.
		hwbDatasource.updateHWB(hwb.getId(), selectedStatus().getId(), recipientText.getText().toString().trim(),
				remarksText.getText().toString().trim(), tcAmount.equals("") ? 0 : Double.parseDouble(tcAmount),
				orNumberText.getText().toString().trim(), relationship);
		// Without a new drawing, any signature already kept for the HWB stays as it was.
		if (signature != null) {
			String lon = "";
			String lat = "";
			try {
				// Coordinates come from the last GPS fix the system already holds; no new fix is
				// requested. With no fix, or without location permission, they stay empty strings.
				LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					lon = location.getLongitude() + "";
					lat = location.getLatitude() + "";
				}
			} catch (SecurityException e) {
				System.out.println(e);
			}
			// One signature row per HWB: an existing row (id above 0) is overwritten, otherwise a
			// new one is created.
			Signature kept = signatureDataSource.getSignatureByhwbId(hwb.getId());
			if (kept.getId() > 0)
				signatureDataSource.updateSignature(kept.getId(), signature, lon, lat);
			else
				signatureDataSource.createSignature(hwb.getId(), signature, lon, lat);
		}
	}
}
