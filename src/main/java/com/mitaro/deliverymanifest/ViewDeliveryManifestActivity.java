/*
 * Builds three screens in one activity by swapping layouts in place: a list of delivery manifests,
 * the details and HWB entries of one manifest, and the serials under one HWB. Each button's view
 * id carries a database id to the next screen: a delivery id for the details screen and an HWB id
 * for the serial screen. currentView records which screen is showing so onBackPressed can step
 * back one level. selectedDeliveryId and backButtonView let the serial screen return to the same
 * manifest. The data sources opened in onCreate serve all three screens.
 */
package com.mitaro.deliverymanifest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.SerialDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.SerialTempDataSource;
import com.mitaro.deliverymanifest.domain.Delivery;
import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.domain.Serial;
import com.mitaro.deliverymanifest.domain.SerialStatus;

import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class ViewDeliveryManifestActivity extends Activity{

	private DeliveryDataSource deliveryDatasource;
	private HWBDataSource hwbDatasource;
	private SerialDataSource serialDatasource;
	private SerialStatusDataSource serialStatusDatasource;
	private SerialTempDataSource serialTempDatasource;
	/**
	 * The View button whose click opened the details screen; onBackPressed passes it back into
	 * viewManifest when leaving the serial list.
	 */
	private View backButtonView;
	/**
	 * Holds one of three exact layout names; onBackPressed compares against them, so the strings
	 * set in onCreate, viewManifest and viewSerialsByHWB must match its checks. The initial empty
	 * value matches none of them.
	 */
	private String currentView = "";
	/**
	 * Kept separately because the button clicked on the details screen carries an HWB id, not the
	 * delivery id needed to go back.
	 */
	private int selectedDeliveryId;
	
	/**
	 * Fills manifest_table with one row per delivery: four text columns plus View and Update
	 * buttons, or a single placeholder row when there are none. onBackPressed also calls this
	 * method directly, and setContentView then inflates a fresh, empty table.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_manifest_list);
		currentView = "search_manifest_list";
		
		// All sources are opened before the first query below. onCreate runs again on back from
		// the details screen and reuses the set the first run opened; onDestroy closes it.
		if(deliveryDatasource == null){
		deliveryDatasource = new DeliveryDataSource(this);
		hwbDatasource = new HWBDataSource(this);
		serialDatasource = new SerialDataSource(this);
		serialStatusDatasource = new SerialStatusDataSource(this);
		serialTempDatasource = new SerialTempDataSource(this);
		
		deliveryDatasource.open();
		hwbDatasource.open();
		serialDatasource.open();
		serialStatusDatasource.open();
		serialTempDatasource.open();
		}
		
		TableLayout manifestTable = (TableLayout)findViewById(R.id.manifest_table);
		TableRow trow = new TableRow(this);

		// Counts the rows added, so that alternate rows can be shaded.
		int idx = 0;
		
		List<Delivery> deliveryList = deliveryDatasource.getAllDelivery();

		if(deliveryList.size() == 0){
			trow = new TableRow(this);
			TextView header = new TextView(this);
			header.setTextSize(13);
			header.setTextColor(Color.parseColor("#D3D3D3"));
			header.setGravity(Gravity.CENTER);
			header.setText("No Record Found.");
			trow.addView(header);
			trow.setPadding(10, 5, 10, 5);
			trow.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);        
			trow.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			manifestTable.addView(trow);
		}else{
			
			for(Delivery delivery : deliveryList){

				trow = new TableRow(this);
				
				TextView manifestNoTv = new TextView(this);
				TextView stationCodeTv = new TextView(this);
				TextView routeCodeTv = new TextView(this);
				TextView plateNoTv = new TextView(this);
				
				manifestNoTv.setTextSize(13);
				manifestNoTv.setTextIsSelectable(true);
				manifestNoTv.setHighlightColor(Color.parseColor("#4398ee"));
				manifestNoTv.setTextColor(Color.parseColor("#000000"));
				manifestNoTv.setGravity(Gravity.CENTER);
				
				stationCodeTv.setTextIsSelectable(true);
				stationCodeTv.setHighlightColor(Color.parseColor("#4398ee"));
				stationCodeTv.setTextSize(13);
				stationCodeTv.setTextColor(Color.parseColor("#000000"));
				stationCodeTv.setGravity(Gravity.CENTER);
				
				routeCodeTv.setTextIsSelectable(true);
				routeCodeTv.setHighlightColor(Color.parseColor("#4398ee"));
				routeCodeTv.setTextSize(13);
				routeCodeTv.setTextColor(Color.parseColor("#000000"));
				routeCodeTv.setGravity(Gravity.CENTER);
				
				plateNoTv.setTextIsSelectable(true);
				plateNoTv.setHighlightColor(Color.parseColor("#4398ee"));
				plateNoTv.setTextSize(13);
				plateNoTv.setTextColor(Color.parseColor("#000000"));
				plateNoTv.setGravity(Gravity.CENTER);

				manifestNoTv.setText(delivery.getManifestNo());
				stationCodeTv.setText(delivery.getStationCode());
				routeCodeTv.setText(delivery.getRouteCode());
				plateNoTv.setText(delivery.getPlateNo());
				trow.addView(manifestNoTv);
				trow.addView(stationCodeTv);
				trow.addView(routeCodeTv);
				trow.addView(plateNoTv);
				
				Button viewManifestBtn = new Button(this);
				// The delivery id becomes the button id, and viewManifest reads it back with
				// getId. parseInt on its string form throws NumberFormatException if the value is
				// not a valid int.
				viewManifestBtn.setId(Integer.parseInt(delivery.getId()+""));
				viewManifestBtn.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						viewManifest(v);
					}
				});
				viewManifestBtn.setText("View");
				trow.addView(viewManifestBtn);
				
				Button updateManifestButton = new Button(this);
				// This button gets the same id as the View button in its row; each listener reads
				// only the id of the view that was clicked.
				updateManifestButton.setId(Integer.parseInt(delivery.getId()+""));
				updateManifestButton.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The id reaches UpdateManifestActivity through this static field rather
						// than an intent extra, so it has to be set before the activity starts.
						DeliveryConstants.DELIVERY_ID = v.getId();
						Intent intent = new Intent(ViewDeliveryManifestActivity.this, UpdateManifestActivity.class);
						startActivityForResult(intent, 0);
					}
				});
				updateManifestButton.setText("Update");
				trow.addView(updateManifestButton);

				//Background Color
				if (idx % 2 > 0) trow.setBackgroundColor(Color.parseColor("#F3F4F7"));
				trow.setPadding(0, 10, 0, 10);
        			TableLayout.LayoutParams tableRowParams=
        			  new TableLayout.LayoutParams
        			  (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);

        			// Margins are in pixels: 3 on the left and right, none above or below.
        			int leftMargin=3;
        			int topMargin=0;
        			int rightMargin=3;
        			int bottomMargin=0;

        			tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        			trow.setLayoutParams(tableRowParams);

				trow.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);        
				trow.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				manifestTable.addView(trow);
				++idx;
			}
		}
	}
	
	/**
	 * Replaces the content with the details layout and fills eight labels from the delivery whose
	 * id equals v's id. It then lists that delivery's HWBs, each with a button that opens its
	 * serials. The View buttons on the list call it, and so does onBackPressed when leaving the
	 * serial list.
	 */
	public void viewManifest(View v){
		setContentView(R.layout.delivery_manifest_view);
		currentView = "delivery_manifest_view";
		// Stored so that the serial screen can call this method again with the same button.
		backButtonView = v;
		selectedDeliveryId = v.getId();
		System.out.println(selectedDeliveryId);
		Delivery delivery = deliveryDatasource.getDeliveryById(v.getId());
		TextView viewManifestNo = (TextView)findViewById(R.id.view_manifest_no);
		TextView viewDeliveryDate = (TextView)findViewById(R.id.view_delivery_date);
		TextView viewScanner = (TextView)findViewById(R.id.view_scanned_by);
		TextView viewCourierName = (TextView)findViewById(R.id.view_courier);
		TextView viewStationCode = (TextView)findViewById(R.id.view_station_code);
		TextView viewRouteCode = (TextView)findViewById(R.id.view_route_code);
		TextView viewPlateNo = (TextView)findViewById(R.id.view_plate_no);
		TextView viewCycle = (TextView)findViewById(R.id.view_cycle);
		
		viewManifestNo.setText(delivery.getManifestNo());
		viewDeliveryDate.setText(delivery.getDeliveryDate());
		viewScanner.setText(delivery.getScanner());
		viewCourierName.setText(delivery.getCourierName());
		viewStationCode.setText(delivery.getStationCode());
		viewRouteCode.setText(delivery.getRouteCode());
		viewPlateNo.setText(delivery.getPlateNo());
		viewCycle.setText(delivery.getCycle());		

		TableLayout hwbTable = (TableLayout)findViewById(R.id.view_hwb_table);
		// These starting objects are replaced for each HWB the loop shows.
		TableRow row = new TableRow(this);
		TextView tvItem = new TextView(this);
		Button btnItem = new Button(this);
		int idx = 0;
		List<HWB> hwbList = hwbDatasource.getHWBByDeliveryId(delivery.getId());
		for(HWB hwb : hwbList){
			// HWBs with an empty number are skipped and do not advance idx, so shading alternates
			// only among the rows shown.
			if(!hwb.getHWBNo().equals("")){
				row = new TableRow(this);
				tvItem = new TextView(this);
				tvItem.setText(hwb.getHWBNo());
				tvItem.setTextSize(13);
				tvItem.setTextIsSelectable(true);
				tvItem.setHighlightColor(Color.parseColor("#4398ee"));
				tvItem.setTextColor(Color.parseColor("#000000"));
				btnItem = new Button(this);
				// Here the button id is the HWB id, which viewSerialsByHWB uses as its query key.
				btnItem.setId(Integer.parseInt(hwb.getId()+""));
				btnItem.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						viewSerialsByHWB(v);
					}
				});
				btnItem.setText("View Serials");
				btnItem.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				btnItem.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				tvItem.setText(hwb.getHWBNo());
				row.addView(tvItem);
				row.addView(btnItem);
				//Background Color
				if (idx % 2 > 0) row.setBackgroundColor(Color.parseColor("#F3F4F7"));
				row.setPadding(50, 10, 50, 10);
        			TableLayout.LayoutParams tableRowParams=
        			  new TableLayout.LayoutParams
        			  (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);

        			int leftMargin=3;
        			// Unlike the manifest list, HWB rows also get 2 pixels of top and bottom
        			// margin.
        			int topMargin=2;
        			int rightMargin=3;
        			int bottomMargin=2;

        			tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        			row.setLayoutParams(tableRowParams);

				row.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);        
				row.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				hwbTable.addView(row);
				++idx;
			}
		}
	}
	
	/**
	 * Shows the serials of the HWB whose id is v's id in five columns: a row number starting at 1,
	 * serial number, status code, recipient and remark.
	 */
	public void viewSerialsByHWB(View v){
		setContentView(R.layout.serial_list);
		currentView = "serial_list";
		TableLayout serialTable = (TableLayout)findViewById(R.id.serial_table);
		TableRow row = new TableRow(this);
		List<Serial> serials = serialDatasource.getSerialsByHwb(v.getId());
		int idx = 0;
		for(Serial serial : serials){
			row = new TableRow(this);
			TextView tvItem0 = new TextView(this);
			TextView tvItem1 = new TextView(this);
			TextView tvItem2 = new TextView(this);
			TextView tvItem3 = new TextView(this);
			TextView tvItem4 = new TextView(this);
			// Looks up the status separately for each serial. When it is null, the status column
			// stays blank, and the same holds for a null recipient or remark.
			SerialStatus serialStatus = serialStatusDatasource.getSerialStatusById(serial.getSerialStatusId());
			// Displays a 1-based position, so the first serial shows "1".
			tvItem0.setText(String.valueOf(idx+1));
			tvItem1.setText(serial.getSerialNo());
			if(serialStatus != null) tvItem2.setText(serialStatus.getCode());
			if(serial.getRecipient() != null) tvItem3.setText(serial.getRecipient());
			if(serial.getRemark() != null) tvItem4.setText(serial.getRemark());
			
			tvItem0.setTextIsSelectable(true);
			tvItem0.setHighlightColor(Color.parseColor("#4398ee"));
			tvItem0.setTextSize(13);
			tvItem0.setTextColor(Color.parseColor("#000000"));
			tvItem0.setGravity(Gravity.CENTER);
			
			tvItem1.setTextIsSelectable(true);
			tvItem1.setHighlightColor(Color.parseColor("#4398ee"));
			tvItem1.setTextSize(13);
			tvItem1.setTextColor(Color.parseColor("#000000"));
			tvItem1.setGravity(Gravity.CENTER);
			
			tvItem2.setTextIsSelectable(true);
			tvItem2.setHighlightColor(Color.parseColor("#4398ee"));
			tvItem2.setTextSize(13);
			tvItem2.setTextColor(Color.parseColor("#000000"));
			tvItem2.setGravity(Gravity.CENTER);
			
			tvItem3.setTextIsSelectable(true);
			tvItem3.setHighlightColor(Color.parseColor("#4398ee"));
			tvItem3.setTextSize(13);
			tvItem3.setTextColor(Color.parseColor("#000000"));
			tvItem3.setGravity(Gravity.CENTER);
			
			tvItem4.setTextIsSelectable(true);
			tvItem4.setHighlightColor(Color.parseColor("#4398ee"));
			tvItem4.setTextSize(13);
			tvItem4.setTextColor(Color.parseColor("#000000"));
			tvItem4.setGravity(Gravity.CENTER);

			row.addView(tvItem0);
			row.addView(tvItem1);
			row.addView(tvItem2);
			row.addView(tvItem3);
			row.addView(tvItem4);

			//Background Color
			if (idx % 2 > 0) row.setBackgroundColor(Color.parseColor("#F3F4F7"));
        		TableLayout.LayoutParams tableRowParams=
        		  new TableLayout.LayoutParams
        		  (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);

        		int leftMargin=3;
        		int topMargin=2;
        		int rightMargin=3;
        		int bottomMargin=2;

        		tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        		row.setLayoutParams(tableRowParams);

			row.setMinimumHeight(LinearLayout.LayoutParams.WRAP_CONTENT);        
			row.setMinimumWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
			serialTable.addView(row);
			++idx;
		}
	}
	
	/**
	 * The Back key goes to onBackPressed and is consumed by returning true. All other keys go to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	           onBackPressed();
	           return true;
	    }
	    return super.onKeyDown(keyCode, event);
	 }

	/**
	 * Closes all five sources that the first onCreate opened, including when the activity ends on
	 * another screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		deliveryDatasource.close();
		hwbDatasource.close();
		serialDatasource.close();
		serialStatusDatasource.close();
		serialTempDatasource.close();
	}
	 
	/**
	 * Each press moves up one level. On the list it restarts DeliveryManifestActivity with
	 * CLEAR_TOP, on the details screen it rebuilds the list, and on the serial screen it shows the
	 * manifest again. super.onBackPressed is never called, so Back alone does not finish this
	 * activity, and an unmatched currentView does nothing.
	 */
	@Override
	public void onBackPressed() {
		if(currentView.equals("search_manifest_list")){
			Intent i = new Intent(ViewDeliveryManifestActivity.this, DeliveryManifestActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i, 0);
		}else if(currentView.equals("delivery_manifest_view")){
			// Because deliveryDatasource is already set, this call reuses the open sources and
			// only rebuilds the list.
			onCreate(new Bundle());
		}else if(currentView.equals("serial_list")){
			// Puts the remembered delivery id onto the stored button, because viewManifest reads
			// only getId to pick the manifest.
			backButtonView.setId(selectedDeliveryId);
			viewManifest(backButtonView);
		}
	}
	/**
	 * Has the same effect as pressing Back on the list screen: it opens DeliveryManifestActivity
	 * with CLEAR_TOP.
	 */
	public void returnHome(View v){
		Intent i = new Intent(ViewDeliveryManifestActivity.this, DeliveryManifestActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(i, 0);
	}
}
