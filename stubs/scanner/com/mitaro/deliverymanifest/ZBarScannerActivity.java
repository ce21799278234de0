/*
 * Stand-in for the camera barcode scanner library's scanner screen (a device that cannot be had
 * here). It shows a text field and an OK button: OK returns RESULT_OK with the typed code under
 * ZBarConstants.SCAN_RESULT; back returns RESULT_CANCELED.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class ZBarScannerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setHint("Barcode");
		Button ok = new Button(this);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra(ZBarConstants.SCAN_RESULT, code.getText().toString()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
		setResult(RESULT_CANCELED);
	}
}
