/*
 * Lets the user search service areas by station code, street/barangay, city/province and ZIP, then
 * passes the search terms to ServiceAreaResultActivity. onCreate opens the local data sources,
 * shows the last update time and fills a spinner from the stored station codes, with a blank first
 * entry. The spinner and the code text box are kept in step, and each one sets the other.
 * searchServiceArea checks the code and the other fields before it opens the result screen, and
 * onDestroy closes every data source that onCreate opened.
 */
package com.mitaro.deliverymanifest;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.PictureDataSource;
import com.mitaro.deliverymanifest.dao.SerialDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.SerialTempDataSource;
import com.mitaro.deliverymanifest.dao.ServiceAreaDataSource;
import com.mitaro.deliverymanifest.dao.ServiceAreaUpdateDataSource;
import com.mitaro.deliverymanifest.dao.SignatureDataSource;
import com.mitaro.deliverymanifest.dao.URLDataSource;
import com.mitaro.deliverymanifest.domain.Delivery;
import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.domain.ServiceArea;
import com.mitaro.deliverymanifest.domain.ServiceAreaUpdate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ServiceAreaSearchActivity extends Activity {
	Context context = this;
	/**
	 * Parallel arrays: index 0 holds the blank "no station" entry, and index i+1 holds the code
	 * (and, in spinnerSubs, the station) of the i-th row from getStationCodes. MyAdapter reads
	 * both arrays at the same position, so they must stay the same length.
	 */
	String[] spinnerValues;
	String[] spinnerSubs;
	/**
	 * Built over spinnerValues, so getPosition(code) gives the spinner index of a code and
	 * getPosition("") gives 0.
	 */
	ArrayAdapter<String> dataAdapter = null;
	private ServiceAreaDataSource serviceAreaDatasource;
	private ServiceAreaUpdateDataSource serviceAreaUpdateDatasource;
	private SerialStatusDataSource serialStatusDatasource;
	private SerialTempDataSource serialTempDatasource;
	private DeliveryDataSource deliveryDatasource;
	private HWBDataSource hwbDatasource;
	private URLDataSource urlDataSource;
	private PictureDataSource pictureDatasource;
	private SerialDataSource serialDatasource;
	private SignatureDataSource signatureDataSource;

	private String stringIMEI;
	private String stringPassword;
	private String stringUsername;

	Handler mHandler = new Handler();
	private List<Delivery> deliveries = new ArrayList<Delivery>();
	private List<String> images = new ArrayList<String>();
	private List<String> pictures = new ArrayList<String>();
	private String deliveryManifestNo = "";

	private List<HWB> hwbs = new ArrayList<HWB>();

	JSONParser jParser = new JSONParser();
	JSONObject json;
	JSONArray mainJsonArray = new JSONArray();

	private static final int INTERVAL = 20000;

	public static String METHOD = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_area_search);

		serviceAreaDatasource = new ServiceAreaDataSource(context);
		serviceAreaUpdateDatasource = new ServiceAreaUpdateDataSource(context);
		serialStatusDatasource = new SerialStatusDataSource(context);
		serialTempDatasource = new SerialTempDataSource(context);
		deliveryDatasource = new DeliveryDataSource(context);
		hwbDatasource = new HWBDataSource(context);
		urlDataSource = new URLDataSource(context);
		signatureDataSource = new SignatureDataSource(context);
		pictureDatasource = new PictureDataSource(context);
		serialDatasource = new SerialDataSource(context);

		serviceAreaDatasource.open();
		serviceAreaUpdateDatasource.open();
		serialStatusDatasource.open();
		serialTempDatasource.open();
		urlDataSource.open();
		deliveryDatasource.open();
		hwbDatasource.open();
		signatureDataSource.open();
		pictureDatasource.open();
		serialDatasource.open();

		// Row 1 holds the time of the last records update; when it is absent, the label keeps its
		// layout text.
		ServiceAreaUpdate sau = serviceAreaUpdateDatasource.getServiceAreaUpdateById(1);

		if(sau!=null){
			TextView updateText = (TextView) findViewById(R.id.last_update);
			updateText.setText("Records Last Updated: "+sau.getDateTime());
		}

		List<ServiceArea> saList = serviceAreaDatasource.getStationCodes();
		// One extra slot holds the blank entry; for example, three station codes give arrays of
		// length 4, with the codes at indexes 1 to 3.
		spinnerValues = new String[saList.size()+1];
		spinnerSubs = new String[saList.size()+1];

		int ac=1;
		spinnerValues[0]= "";
		spinnerSubs[0]="";
		for(ServiceArea sa : saList){

			spinnerValues[ac]=sa.getCode();
			spinnerSubs[ac]=sa.getStation();

			ac++;
		}

		dataAdapter = new MyAdapter(this, R.layout.custom_spinner, spinnerValues);


		final Spinner spinnerStation = (Spinner)findViewById(R.id.station);
		spinnerStation.setAdapter(dataAdapter);

		final EditText codeET = (EditText) findViewById(R.id.code);
		spinnerStation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Copies the chosen code into the text box; picking the blank entry at index 0 clears
			// it.
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id){
				codeET.setText(parentView.getItemAtPosition(position).toString());
			}

			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		codeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				// The typed code is checked only when the box loses focus, so partial input is not
				// rejected while the user is still typing.
				if(!hasFocus){
					String trimAllCode = codeET.getText().toString().trim();
					codeET.setText(trimAllCode);

					// An empty box is left as is, so a non-empty code can match only a real
					// station and never the blank entry.
					if(!trimAllCode.equals("")){
						boolean codeExist = false;
						String existCode = "";

						for(String code : spinnerValues){
							// Matching ignores case, and the box then takes the stored spelling;
							// for example, "abc" becomes "ABC" if "ABC" is a listed code.
							if(trimAllCode.toUpperCase().equals(code.toUpperCase())){
								codeExist = true;
								existCode = code;
								codeET.setText(code);

								break;
							}
						}

						if(!codeExist){
							Toast.makeText(context, "Station Code does not exist.", Toast.LENGTH_LONG).show();

							codeET.setText("");
							// Resets the spinner to the blank entry so it never shows a code that
							// the box no longer holds.
							spinnerStation.setSelection(dataAdapter.getPosition(""));
						}else{
							spinnerStation.setSelection(dataAdapter.getPosition(existCode));
						}
					}
				}
			}
		});

	}
	private class MyAdapter extends ArrayAdapter<String>{

		public MyAdapter(Context ctx, int txtViewResourceId, String[] objects) {
			super(ctx, txtViewResourceId, objects);
		}

		@Override
		public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
			return getCustomView(position, cnvtView, prnt);
		}
		@Override
		public View getView(int pos, View cnvtView, ViewGroup prnt) {
			return getCustomView(pos, cnvtView, prnt);
		}
		/**
		 * Inflates custom_spinner for each call and fills its two text views from the parallel
		 * arrays, so the closed spinner and the dropdown show the same two-line row.
		 */
		public View getCustomView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater=getLayoutInflater();
			View mySpinner=inflater.inflate(R.layout.custom_spinner, parent, false);

			TextView main_text=(TextView) mySpinner .findViewById(R.id.text_main_seen);
			main_text.setText(spinnerValues[position]);

			TextView subSpinner=(TextView) mySpinner .findViewById(R.id.sub_text_seen);
			subSpinner.setText(spinnerSubs[position]);

			return mySpinner;
		}
	}
	public void searchServiceArea(View view){
		EditText cityTxt = (EditText) findViewById(R.id.cityProvince);
		EditText streetTxt = (EditText) findViewById(R.id.sttreetBarangay);
		EditText zipTxt = (EditText) findViewById(R.id.zip);

		String code = "";
		String street = streetTxt.getText().toString().trim();
		String zip = zipTxt.getText().toString().trim();
		String city = cityTxt.getText().toString().trim();

		final EditText codeET = (EditText) findViewById(R.id.code);
		Spinner spinnerStation = (Spinner)findViewById(R.id.station);

		boolean codeExist = false;
		String existCode = "";

		// Uses the same case-insensitive check as the focus listener, so an unchecked value in the
		// box never reaches the search. An empty box matches the blank entry at index 0, so code
		// stays "" and the spinner goes to position 0.
		for(String c : spinnerValues){
			String trimAllCode = codeET.getText().toString().trim();
			codeET.setText(trimAllCode);
			if(trimAllCode.toUpperCase().equals(c.toUpperCase())){
				code = c;
				codeExist = true;
				existCode = c;
				codeET.setText(code);

				break;
			}
		}

		// An unknown code is dropped rather than searched, and the search goes on with the
		// remaining fields.
		if(!codeExist){
			code="";
			codeET.setText("");
			spinnerStation.setSelection(dataAdapter.getPosition(""));
		}else{
			spinnerStation.setSelection(dataAdapter.getPosition(existCode));
		}
		boolean hasProblem = false;

		// At least one field must be filled, and a street or city must have 3 or more characters:
		// "ab" is rejected and "abc" passes. ZIP and code have no length check, and only the first
		// rule that fails is reported.
		if(street.equals("") && city.equals("") && zip.equals("") && code.equals("")){
			hasProblem = true;
			Toast.makeText(context, "You haven't search anything.", Toast.LENGTH_LONG).show();
		}else if(street.length()>0 && street.length()<3){
			hasProblem = true;
			Toast.makeText(context, "Atleast 3 letters is required when searching by Street/Barangay.", Toast.LENGTH_LONG).show();
		}else if(city.length()>0 && city.length()<3){
			hasProblem = true;
			Toast.makeText(context, "Atleast 3 letters is required when searching by City/Province.", Toast.LENGTH_LONG).show();
		}
		if(!hasProblem){
			// The keys zip, street, code and city carry the trimmed terms to the result screen.
			Bundle bundle = new Bundle();
			Intent intent = new Intent(context, ServiceAreaResultActivity.class);
			bundle.putString("zip", zip);
			bundle.putString("street", street);
			bundle.putString("code", code);
			bundle.putString("city", city);

			codeET.setText("");
			zipTxt.setText("");
			streetTxt.setText("");
			spinnerStation.setSelection(dataAdapter.getPosition(""));

			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the same ten data sources that onCreate opened, pairing each open with a close.
		serviceAreaDatasource.close();
		serviceAreaUpdateDatasource.close();
		serialStatusDatasource.close();
		serialTempDatasource.close();
		urlDataSource.close();
		deliveryDatasource.close();
		hwbDatasource.close();
		signatureDataSource.close();
		pictureDatasource.close();
		serialDatasource.close();
	}

	/**
	 * Left empty so the back button does nothing; the user leaves this screen through returnHome
	 * or a search.
	 */
	@Override
	public void onBackPressed() {

	}
	/**
	 * If DeliveryManifestActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP finishes every
	 * activity above it, this one included, so returning home does not pile screens onto the back
	 * stack.
	 */
	public void returnHome(View view){
		Intent intent = new Intent(context, DeliveryManifestActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("inside", "yes");
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
	}

}
