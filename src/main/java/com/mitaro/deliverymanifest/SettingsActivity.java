/*
 * Shows and edits the server URL kept in row 1 of the URL table, together with the stored refresh
 * date and the device IMEI held in DeliveryConstants. saveSettings writes the edited URL back and
 * copies the stored value into DeliveryConstants.URLPATH. The back key is swallowed, so returnHome
 * is the way out of this screen.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.deliverymanifest.dao.RefreshDataSource;
import com.mitaro.deliverymanifest.dao.URLDataSource;
import com.mitaro.deliverymanifest.domain.Refresh;
import com.mitaro.deliverymanifest.domain.URL;

public class SettingsActivity extends Activity {
	Context context = this;
	private URLDataSource urlDataSource;
	private RefreshDataSource refreshDataSource;
	private EditText urlPath;
	private TextView imei;
	private TextView rdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ip_selection);

		urlDataSource = new URLDataSource(this);
		refreshDataSource = new RefreshDataSource(this);

		urlDataSource.open();
		refreshDataSource.open();

		URL url = urlDataSource.getURLById(1);
		Refresh refresh = refreshDataSource.getRefreshById(1);

		urlPath = (EditText) findViewById(R.id.update_manifest_v2);
		imei = (TextView) findViewById(R.id.imeiTV);
		rdate = (TextView) findViewById(R.id.refreshTV);

		// A missing row makes its getter call fail, and the catch only prints the error. Because
		// the block stops at the first failure, a missing URL row also leaves the refresh date
		// blank.
		try{
			urlPath.setText(url.getUrl());
			rdate.setText(refresh.getDate());
		}
		catch(Exception e){
			System.out.println(e);
		}
		imei.setText(DeliveryConstants.IMEI);
	}

	@Override
	public void onBackPressed() {
		
	}

	public void saveSettings(View view) {
		urlPath = (EditText) findViewById(R.id.update_manifest_v2);
		urlDataSource.updateURL(1L, urlPath.getText().toString());
		// Reads row 1 back instead of using the typed text, so the shared static holds exactly
		// what the data source stored.
		DeliveryConstants.URLPATH = urlDataSource.getURLById(1).getUrl();
		Toast toast = Toast.makeText(this, "Settings Updated.",
				Toast.LENGTH_LONG);
		toast.show();
	}
	/**
	 * Back goes to the empty onBackPressed; every other key keeps its system function.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			onBackPressed();
		}
		// Returning true for back marks the key as handled, so the default handler never finishes
		// the activity.
		return keyCode==KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes both data sources that onCreate opened.
		urlDataSource.close();
		refreshDataSource.close();
	}
	public void returnHome(View view) {
		Intent intent = new Intent(context, DeliveryManifestActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("inside","yes");

		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}
}
