/*
 * onCreate opens the HWB, picture and delivery stores, builds the shared HWBUpdateForm on this
 * layout and wires both photo views to the camera. An HWB number passed in as the hwbNo extra, as
 * UpdateManifestActivity sends, is searched at once. searchHWB resets the screen, looks the number
 * up through findHWB and loads the result into the form. done validates through the form, calls
 * save and clears the screen. findHWB and save are the points SecondAttemptActivity overrides to
 * change which row is found and what is written.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.PictureDataSource;
import com.mitaro.deliverymanifest.domain.HWB;

/**
 * Finds one HWB by its number and records its delivery outcome: the shared form, up to two photos
 * and a signature.
 */
public class UpdateHWBV2Activity extends Activity {

	private static final int PICTURE1_REQUEST = 1;
	private static final int PICTURE2_REQUEST = 2;

	/**
	 * Protected so subclasses such as SecondAttemptActivity can query and write through the same
	 * stores.
	 */
	protected HWBDataSource hwbDatasource;
	protected PictureDataSource pictureDatasource;
	private DeliveryDataSource deliveryDatasource;
	private HWBUpdateForm form;
	/**
	 * The HWB loaded by the last successful search, or null, which makes done refuse to save.
	 */
	private HWB hwb;
	/**
	 * Camera thumbnails for the two photo slots, each null until taken.
	 */
	private Bitmap picture1;
	private Bitmap picture2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_hwb_v2);

		hwbDatasource = new HWBDataSource(this);
		pictureDatasource = new PictureDataSource(this);
		deliveryDatasource = new DeliveryDataSource(this);
		hwbDatasource.open();
		pictureDatasource.open();
		deliveryDatasource.open();
		form = new HWBUpdateForm(this, hwbDatasource);

		findViewById(R.id.pictureIV1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICTURE1_REQUEST);
			}
		});
		findViewById(R.id.pictureIV2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICTURE2_REQUEST);
			}
		});

		String hwbNo = getIntent().getStringExtra("hwbNo");
		if (hwbNo != null) {
			((EditText) findViewById(R.id.hwbSearch)).setText(hwbNo);
			// The view argument is not used, so passing null is fine here.
			searchHWB(null);
		}
	}

	/**
	 * The HWB that this screen may update, or a blank HWB (id 0) when there is none.
	 */
	protected HWB findHWB(String hwbNo) {
		return hwbDatasource.getHWBByHWBNo2(hwbNo);
	}

	public void searchHWB(View view) {
		String hwbNo = ((EditText) findViewById(R.id.hwbSearch)).getText().toString().trim();
		// Cleared first, so a failed search leaves nothing from the previous HWB that could be
		// saved.
		hwb = null;
		picture1 = null;
		picture2 = null;
		((ImageView) findViewById(R.id.pictureIV1)).setImageResource(R.drawable.no_photo);
		((ImageView) findViewById(R.id.pictureIV2)).setImageResource(R.drawable.no_photo);
		TextView hwbText = (TextView) findViewById(R.id.hwbText);
		hwbText.setText("");
		if (hwbNo.equals("")) {
			Toast.makeText(this, "Please enter HWB No.", Toast.LENGTH_LONG).show();
			return;
		}
		HWB found = findHWB(hwbNo);
		// Lookups give a blank HWB with id 0, not null, when nothing matches.
		if (found.getId() == 0) {
			Toast.makeText(this, "HWB No. not found.", Toast.LENGTH_LONG).show();
			return;
		}
		hwb = found;
		hwbText.setText("HWB " + hwb.getHWBNo() + "\nManifest "
				+ deliveryDatasource.getDeliveryById((int) hwb.getDeliveryId()).getManifestNo());
		form.show(hwb);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, or one that returns no extras, leaves the photo slot as it was.
		if (resultCode != RESULT_OK || data == null || data.getExtras() == null)
			return;
		Bitmap photo = (Bitmap) data.getExtras().get("data");
		if (requestCode == PICTURE1_REQUEST) {
			picture1 = photo;
			((ImageView) findViewById(R.id.pictureIV1)).setImageBitmap(photo);
		} else if (requestCode == PICTURE2_REQUEST) {
			picture2 = photo;
			((ImageView) findViewById(R.id.pictureIV2)).setImageBitmap(photo);
		}
	}

	/**
	 * Saves the outcome on the HWB row, with the signature and the photos.
	 */
	protected void save(HWB hwb) {
		form.save(hwb);
		// Photos are written only when at least one was taken, and either one may still be null.
		if (picture1 != null || picture2 != null)
			pictureDatasource.savePicture(hwb.getId(), picture1, picture2);
	}

	public void done(View view) {
		if (hwb == null) {
			Toast.makeText(this, "Please search an HWB No. first.", Toast.LENGTH_LONG).show();
			return;
		}
		String problem = form.check(hwb.getId());
		if (problem != null) {
			Toast.makeText(this, problem, Toast.LENGTH_LONG).show();
			return;
		}
		save(hwb);
		Toast.makeText(this, "HWB " + hwb.getHWBNo() + " updated.", Toast.LENGTH_LONG).show();
		((EditText) findViewById(R.id.hwbSearch)).setText("");
		((TextView) findViewById(R.id.hwbText)).setText("");
		// A blank HWB resets both the form's views and its signature.
		form.show(new HWB());
		hwb = null;
	}

	public void back(View view) {
		Intent intent = new Intent(this, DeliveryManifestActivity.class);
		// Returns to an existing DeliveryManifestActivity in the task and finishes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
}
