/*
 * Shows the results of a service-area search and lets the user open the details of any result.
 * onCreate reads four search values from the launching Intent, turns each non-empty one into a SQL
 * filter, runs the query through the data source and builds one table row per match. Each row's
 * View button calls viewSA, which builds a scrolling details dialog for that one record. The data
 * source is opened in onCreate and closed in onDestroy. The back key is disabled, so returnHome
 * and searchAgain are the only ways out that this class provides.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mitaro.deliverymanifest.dao.ServiceAreaDataSource;
import com.mitaro.deliverymanifest.domain.ServiceArea;

import java.util.List;

public class ServiceAreaResultActivity extends Activity {

	/**
	 * Holds the activity itself and is used as the Context for the data source and for every view
	 * built at runtime.
	 */
	Context context = this;
	/**
	 * Opened in onCreate before the search runs and closed in onDestroy, so it stays open for the
	 * whole life of the screen.
	 */
	private ServiceAreaDataSource serviceAreaDatasource;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_area_result);
		
		serviceAreaDatasource = new ServiceAreaDataSource(context);
		serviceAreaDatasource.open();
		
		// All four keys must be in the extras. Each value has equals called on it below, so a
		// missing key gives null and the call throws.
		Bundle data = getIntent().getExtras();
		final String code = data.getString("code");
		final String zip = data.getString("zip");
		final String street = data.getString("street");
		final String city = data.getString("city");
		// search values are quoted into the SQL, so single quotes are escaped
		String searchServiceAreaQuery = "select * from service_area where id !='0' ";
		// The base query's condition id != '0' lets every filter start with "and". Empty values
		// add no clause, so with all four empty every row except id '0' is returned. For example,
		// street O'Neil adds: and (street|| ' ' ||barangay) like '%O''Neil%'.
		if(!street.equals("")){
			// Matches a substring of street and barangay joined by one space, so a term that runs
			// across both, such as a street name followed by its barangay, can still match.
			searchServiceAreaQuery = searchServiceAreaQuery + " and (street|| ' ' ||barangay) like '%" + street.replace("'", "''") + "%' ";
		}
		if(!city.equals("")){
			// City is matched the same way, against city and region joined by a space.
			searchServiceAreaQuery = searchServiceAreaQuery + " and (city|| ' ' ||region) like '%" + city.replace("'", "''") + "%' ";
		}
		if(!zip.equals("")){
			// Zip and code need an exact match, not the substring match used for street and city.
			searchServiceAreaQuery = searchServiceAreaQuery + " and zip='" + zip.replace("'", "''") + "' ";
		}
		if(!code.equals("")){
			searchServiceAreaQuery = searchServiceAreaQuery + " and code='" + code.replace("'", "''") + "' ";
		}
		
		// Rows are shown in the order the data source returns them.
		List<ServiceArea> saList = serviceAreaDatasource.searchServiceArea(searchServiceAreaQuery);
		
		TableLayout tl = (TableLayout) findViewById(R.id.service_area_table);
		TextView resultCount = (TextView) findViewById(R.id.resultCount);
		// The count is shown even when it is zero; in that case no rows are added below.
		resultCount.setText("Service Area Search Result: " + saList.size());
		
		// sa is final so each row's click listener keeps its own record.
		for(final ServiceArea sa : saList){
		
			TableRow tr = new TableRow(context);			
						
			TextView tvType = new TextView(context);
			// Appending "" turns the value into a String, so a null shows as the text "null".
			tvType.setText(sa.getType() + "");
			tvType.setGravity(Gravity.CENTER);
			tvType.setTextSize(10);
			tvType.setTextColor(Color.BLACK);
			tr.addView(tvType);
			
			TextView tvRegion = new TextView(context);
			tvRegion.setText(sa.getRegion() + "");
			tvRegion.setGravity(Gravity.CENTER);
			tvRegion.setTextSize(10);
			tvRegion.setTextColor(Color.BLACK);
			// setMaxWidth takes pixels, so long region names wrap within 60 pixels and are not cut
			// off.
			tvRegion.setMaxWidth(60);
			tr.addView(tvRegion);
			
			TextView tvCity = new TextView(context);
			tvCity.setText(sa.getCity() + "");
			tvCity.setGravity(Gravity.CENTER);
			tvCity.setTextSize(10);
			tvCity.setTextColor(Color.BLACK);
			tvCity.setMaxWidth(100);
			tr.addView(tvCity);
			
			TextView tvBarangay = new TextView(context);
			tvBarangay.setText(sa.getBarangay() + "");
			tvBarangay.setGravity(Gravity.CENTER);
			tvBarangay.setTextSize(10);
			tvBarangay.setTextColor(Color.BLACK);
			tvBarangay.setMaxWidth(60);
			tr.addView(tvBarangay);
			
			Button btView = new Button(context);
			btView.setText("View");
			btView.setGravity(Gravity.CENTER);
			btView.setTextSize(10);
			btView.setTextColor(Color.BLACK);
			btView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewSA(sa);
				}
			});
			// The button is the last cell, after type, region, city and barangay.
			tr.addView(btView);
			
			tl.addView(tr);

			// tvBarangay was already added to tr, so it has layout params. The cast works because
			// a TableRow gives its children TableRow.LayoutParams.
			TableRow.LayoutParams params = (TableRow.LayoutParams) tvBarangay.getLayoutParams();
			// A fixed 100-pixel height for the barangay cell sets the height of the whole row.
			params.height = 100;
			tvBarangay.setLayoutParams(params);

		}
	}
	
		/**
		 * Builds a new set of views on each call. Label/value rows go into tl1, tl1 sits inside a
		 * row of tlFinal, and that goes into a ScrollView inside a vertical LinearLayout that
		 * becomes the dialog's content.
		 */
		public void viewSA(ServiceArea sa){
			
			AlertDialog.Builder alert = new AlertDialog.Builder(ServiceAreaResultActivity.this);
            alert.setTitle("Service Area Details");
            final ScrollView scroll = new ScrollView(context);
            final LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            
            final TableLayout tl1 = new TableLayout(context);
            
                        	 
        	 // Each row pairs a padded label on the left with the record's value. Values are bold
        	 // except rate, notes and some contact fields.
        	 TableRow tr1 = new TableRow(context);
     		
     		TextView labelTypeText = new TextView(ServiceAreaResultActivity.this);
     		labelTypeText.setTypeface(null, Typeface.BOLD);
     		labelTypeText.setText("SERVICE AREA TYPE: ");
     		labelTypeText.setGravity(Gravity.LEFT);
     		labelTypeText.setTextSize(14);
     		labelTypeText.setPadding(10, 5, 10, 5);
     		tr1.addView(labelTypeText);
     		
     		TextView TypeText = new TextView(ServiceAreaResultActivity.this);
     		TypeText.setTypeface(null, Typeface.BOLD);
     		// Unlike the result list, the type is passed as it is, without appending "".
     		TypeText.setText(sa.getType());
     		TypeText.setGravity(Gravity.LEFT);
     		TypeText.setTextSize(14);
     		TypeText.setPadding(0, 5, 10, 5);
     		tr1.addView(TypeText);
     		
     		tl1.addView(tr1);

			 TableRow tr2 = new TableRow(context);
			 
		     TextView labelCountryText = new TextView(ServiceAreaResultActivity.this);
		     labelCountryText.setText("Country: ");
		     labelCountryText.setGravity(Gravity.LEFT);
		     labelCountryText.setTextSize(10);
		     labelCountryText.setPadding(10, 5, 10, 5);
		     tr2.addView(labelCountryText);
		     
		     TextView countryText = new TextView(ServiceAreaResultActivity.this);
		     countryText.setTypeface(null, Typeface.BOLD);
		     countryText.setText(sa.getCountry());
		     countryText.setGravity(Gravity.LEFT);
		     countryText.setTextSize(10);
		     countryText.setPadding(0, 5, 10, 5);
		     tr2.addView(countryText);
		     
		     tl1.addView(tr2);
     		
             TableRow tr3 = new TableRow(context);
     		
     		TextView labelRegionText = new TextView(ServiceAreaResultActivity.this);
     		labelRegionText.setText("Region: ");
     		labelRegionText.setGravity(Gravity.LEFT);
     		labelRegionText.setTextSize(10);
     		labelRegionText.setPadding(10, 5, 10, 5);
     		tr3.addView(labelRegionText);
     		
     		TextView regionText = new TextView(ServiceAreaResultActivity.this);
     		regionText.setTypeface(null, Typeface.BOLD);
     		regionText.setText(sa.getRegion());
     		regionText.setGravity(Gravity.LEFT);
     		regionText.setTextSize(10);
     		regionText.setPadding(0, 5, 10, 5);
     		tr3.addView(regionText);
     		
     		tl1.addView(tr3);
     		
            TableRow tr4 = new TableRow(context);
     		
     		TextView labelCityText = new TextView(ServiceAreaResultActivity.this);
     		labelCityText.setText("City: ");
     		labelCityText.setGravity(Gravity.LEFT);
     		labelCityText.setTextSize(10);
     		labelCityText.setPadding(10, 5, 10, 5);
     		tr4.addView(labelCityText);
     		
     		TextView cityText = new TextView(ServiceAreaResultActivity.this);
     		cityText.setTypeface(null, Typeface.BOLD);
     		cityText.setText(sa.getCity());
     		cityText.setGravity(Gravity.LEFT);
     		cityText.setTextSize(10);
     		cityText.setPadding(0, 5, 10, 5);
     		tr4.addView(cityText);
     		
     		tl1.addView(tr4);
     		
     		 TableRow tr5 = new TableRow(context);
     		
     		TextView labelBarangayText = new TextView(ServiceAreaResultActivity.this);
     		labelBarangayText.setText("Barangay: ");
     		labelBarangayText.setGravity(Gravity.LEFT);
     		labelBarangayText.setTextSize(10);
     		labelBarangayText.setPadding(10, 5, 10, 5);
     		tr5.addView(labelBarangayText);
     		
     		TextView barangayText = new TextView(ServiceAreaResultActivity.this);
     		barangayText.setTypeface(null, Typeface.BOLD);
     		barangayText.setText(sa.getBarangay());
     		barangayText.setGravity(Gravity.LEFT);
     		barangayText.setTextSize(10);
     		barangayText.setPadding(0, 5, 10, 5);
     		tr5.addView(barangayText);
     		
     		tl1.addView(tr5);
     		
     		TableRow tr6 = new TableRow(context);

     		TextView labelStreetText = new TextView(ServiceAreaResultActivity.this);
     		labelStreetText.setText("Street: ");
     		labelStreetText.setGravity(Gravity.LEFT);
     		labelStreetText.setTextSize(10);
     		labelStreetText.setPadding(10, 5, 10, 5);
     		tr6.addView(labelStreetText);

     		TextView streetText = new TextView(ServiceAreaResultActivity.this);
     		streetText.setTypeface(null, Typeface.BOLD);
     		streetText.setText(sa.getStreet());
     		streetText.setGravity(Gravity.LEFT);
     		streetText.setTextSize(10);
     		streetText.setPadding(0, 5, 10, 5);
     		tr6.addView(streetText);

     		tl1.addView(tr6);
     		
     		TableRow tr7 = new TableRow(context);
     		
     		TextView labelZipText = new TextView(ServiceAreaResultActivity.this);
     		labelZipText.setText("Zip: ");
     		labelZipText.setGravity(Gravity.LEFT);
     		labelZipText.setTextSize(10);
     		labelZipText.setPadding(10, 5, 10, 5);
     		tr7.addView(labelZipText);
     		
     		TextView zipText = new TextView(ServiceAreaResultActivity.this);
     		zipText.setTypeface(null, Typeface.BOLD);
     		zipText.setText(sa.getZip());
     		zipText.setGravity(Gravity.LEFT);
     		zipText.setTextSize(10);
     		zipText.setPadding(0, 5, 10, 5);
     		tr7.addView(zipText);
     		
     		tl1.addView(tr7);
     		
     		TableRow tr8 = new TableRow(context);

     		TextView labelRateText = new TextView(ServiceAreaResultActivity.this);
     		labelRateText.setText("Add On Charge Rate: ");
     		labelRateText.setGravity(Gravity.LEFT);
     		labelRateText.setTextSize(10);
     		labelRateText.setPadding(10, 5, 10, 5);
     		tr8.addView(labelRateText);

     		TextView rateText = new TextView(ServiceAreaResultActivity.this);
     		// Appending "" turns the rate into text, whatever its type.
     		rateText.setText(sa.getRate() + "");
     		rateText.setGravity(Gravity.LEFT);
     		rateText.setTextSize(10);
     		rateText.setPadding(0, 5, 10, 5);
     		tr8.addView(rateText);

     		tl1.addView(tr8);
     		
     		TableRow tr9 = new TableRow(context);

     		TextView labelNotesText = new TextView(ServiceAreaResultActivity.this);
     		labelNotesText.setText("Notes: ");
     		labelNotesText.setGravity(Gravity.LEFT);
     		labelNotesText.setTextSize(10);
     		labelNotesText.setPadding(10, 5, 10, 5);
     		tr9.addView(labelNotesText);

     		TextView notesText = new TextView(ServiceAreaResultActivity.this);
     		// Appending "" shows a null note as the text "null", not as a blank.
     		notesText.setText(sa.getNotes() + "");
     		notesText.setGravity(Gravity.LEFT);
     		notesText.setTextSize(10);
     		notesText.setPadding(0, 5, 10, 5);
     		tr9.addView(notesText);

     		tl1.addView(tr9);
     		
     		// Add Contact Person Details

     		final TableLayout tl2 = new TableLayout(context);
     		tl2.setPadding(5, 40, 0, 0);

     		TableRow trr1 = new TableRow(context);
     		
     		TextView labelStationText = new TextView(ServiceAreaResultActivity.this);
     		labelStationText.setText("Station: ");
     		labelStationText.setGravity(Gravity.LEFT);
     		labelStationText.setTextSize(10);
     		labelStationText.setPadding(10, 5, 10, 5);
     		trr1.addView(labelStationText);
     		
     		TextView stationText = new TextView(ServiceAreaResultActivity.this);
     		stationText.setTypeface(null, Typeface.BOLD);
     		// Shows the station name followed directly by the code in brackets, with no space, for
     		// example Main(ABC).
     		stationText.setText(sa.getStation() + "(" + sa.getCode() + ")");
     		stationText.setGravity(Gravity.LEFT);
     		stationText.setTextSize(10);
     		stationText.setPadding(10, 5, 10, 5);
     		trr1.addView(stationText);
     		
     		// The station row and the contact rows that follow are added to tl1, so they come
     		// after Notes in the same table.
     		tl1.addView(trr1);

     		TableRow trr2 = new TableRow(context);

     		TextView labelAddressText = new TextView(ServiceAreaResultActivity.this);
     		labelAddressText.setText("Address: ");
     		labelAddressText.setGravity(Gravity.LEFT);
     		labelAddressText.setTextSize(10);
     		labelAddressText.setPadding(10, 5, 10, 5);
     		trr2.addView(labelAddressText);

     		TextView addressText = new TextView(ServiceAreaResultActivity.this);
     		// Builds the full address from the address plus this record's city, region and zip,
     		// joined by single spaces.
     		addressText.setText(sa.getAddress() + " " + sa.getCity() + " " + sa.getRegion() + " " + sa.getZip());
     		addressText.setGravity(Gravity.LEFT);
     		addressText.setTextSize(10);
     		addressText.setPadding(10, 5, 10, 5);
     		addressText.setMaxWidth(250);
     		trr2.addView(addressText);

     		tl1.addView(trr2);

     		TableRow trr3 = new TableRow(context);

     		TextView labelOicText = new TextView(ServiceAreaResultActivity.this);
     		labelOicText.setText("OIC/Manager: ");
     		labelOicText.setGravity(Gravity.LEFT);
     		labelOicText.setTextSize(10);
     		labelOicText.setPadding(10, 5, 10, 5);
     		trr3.addView(labelOicText);

     		TextView oicText = new TextView(ServiceAreaResultActivity.this);
     		oicText.setText(sa.getOic());
     		oicText.setGravity(Gravity.LEFT);
     		oicText.setTextSize(10);
     		oicText.setPadding(10, 5, 10, 5);
     		trr3.addView(oicText);

     		tl1.addView(trr3);
     		
     		TableRow trr4 = new TableRow(context);
     		
     		TextView labelContactNoText = new TextView(ServiceAreaResultActivity.this);
     		labelContactNoText.setText("Contact No.: ");
     		labelContactNoText.setGravity(Gravity.LEFT);
     		labelContactNoText.setTextSize(10);
     		labelContactNoText.setPadding(10, 5, 10, 5);
     		trr4.addView(labelContactNoText);
     		
     		TextView contactNoText = new TextView(ServiceAreaResultActivity.this);
     		contactNoText.setText(sa.getContactNo());
     		contactNoText.setGravity(Gravity.LEFT);
     		contactNoText.setTextSize(10);
     		contactNoText.setPadding(10, 5, 10, 5);
     		trr4.addView(contactNoText);
     		
     		tl1.addView(trr4);
     		
     		TableRow trr5 = new TableRow(context);
     		
     		TextView labelAmPmText = new TextView(ServiceAreaResultActivity.this);
     		labelAmPmText.setText("Delivery Time: ");
     		labelAmPmText.setGravity(Gravity.LEFT);
     		labelAmPmText.setTextSize(10);
     		labelAmPmText.setPadding(10, 5, 10, 5);
     		trr5.addView(labelAmPmText);
     		
     		TextView amPmText = new TextView(ServiceAreaResultActivity.this);
     		// getAm must not be null, since toString is called on it. When am is empty only pm is
     		// shown; otherwise both are shown, separated by a space.
     		if(!sa.getAm().toString().equals("")){
     			amPmText.setText(sa.getAm() + " " + sa.getPm());
     		} else{
     			amPmText.setText(sa.getPm());
     		}
     		amPmText.setGravity(Gravity.LEFT);
     		amPmText.setTextSize(10);
     		amPmText.setPadding(10, 5, 10, 5);
     		trr5.addView(amPmText);
     		
     		tl1.addView(trr5);
     		
     		final TableLayout tlFinal = new TableLayout(context);
     		final TableRow tr1Final = new TableRow(context);

     		// tl1 is placed in a row of an outer table before going into the ScrollView, because a
     		// ScrollView holds a single child.
     		tr1Final.addView(tl1);

     		tlFinal.addView(tr1Final);

     		// The ScrollView lets a long record scroll inside the dialog.
     		scroll.addView(tlFinal);

     		layout.addView(scroll);

             alert.setView(layout);

             // The empty listener adds no behaviour of its own; an AlertDialog button closes the
             // dialog by default.
             alert.setNegativeButton("Close",
             new DialogInterface.OnClickListener()
             {
                 public void onClick(DialogInterface dialog, int whichButton)
                 {

                 }
             });                                                              
             AlertDialog dialog = alert.create();
             // Each tap on View creates and shows a new dialog.
             dialog.show();
             
		}
		
	// Return Home Activity
		public void returnHome(View v) {
			// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above DeliveryManifestActivity if it
			// is already on the back stack, including this screen. The "inside" extra is set to
			// "yes" for that activity.
			Intent i = new Intent(context,DeliveryManifestActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle dataBundle = new Bundle();
			dataBundle.putString("inside", "yes");
			i.putExtras(dataBundle);
			startActivityForResult(i, 0);
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Closes the data source opened in onCreate once the activity is destroyed.
			serviceAreaDatasource.close();
		}

		/**
		 * The empty body turns off the back key, so the user must leave through returnHome or
		 * searchAgain.
		 */
		public void onBackPressed() {
		}
		
		public void searchAgain(View v) {
			// Goes back to the search screen with the same clear-top flag and no extras, so the
			// search starts fresh.
			Intent i = new Intent(context,ServiceAreaSearchActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i, 0);
		}
}
