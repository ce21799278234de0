/*
 * Builds delivery manifests on one Android screen that swaps among five layouts, with currentView
 * naming the layout shown so onBackPressed can choose the way back. The form chains server
 * lookups. Leaving the username or password fetches stations, picking a station fetches routes,
 * and picking a route fetches couriers and vehicles. An HWB number is typed or scanned, checked,
 * and its serials are listed for selection and staged in a local temp table. Generating posts the
 * staged serials, stores the returned delivery with its HWBs and serials locally, and clears the
 * stage. Form values are copied into the new* fields before each layout switch and written back
 * when onCreate rebuilds the form.
 */
package com.mitaro.deliverymanifest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.SerialDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.SerialTempDataSource;
import com.mitaro.deliverymanifest.dao.UserDataSource;
import com.mitaro.deliverymanifest.domain.Delivery;
import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.domain.Serial;
import com.mitaro.deliverymanifest.domain.SerialStatus;
import com.mitaro.deliverymanifest.domain.SerialTemp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request runs in a GetXMLTask but is awaited with get() on the main thread, so each lookup
 * holds the UI until its reply arrives or fails. The task only moves the network call off the
 * calling thread; the caller still waits for it in line.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class GenerateManifestActivity extends Activity implements ZBarConstants{

	/**
	 * Public static so the task's request builders can read the current selections. onCreate and
	 * the snapshot methods rebind them to the widgets of whatever layout is set, because a layout
	 * switch replaces the views.
	 */
	public static Spinner stationCodeSpinner;
	public static Spinner routeCodeSpinner;
	public static Spinner courierSpinner;
	public static Spinner plateNoSpinner;
	public static Spinner cycleSpinner;
	
	/**
	 * Each of these serves one local store: deliveries, HWBs, serials, serial statuses and staged
	 * serials. Every screen of this activity reads or writes through them.
	 */
	private DeliveryDataSource deliveryDatasource;
	private HWBDataSource hwbDatasource;
	private SerialDataSource serialDatasource;
	private SerialStatusDataSource serialStatusDatasource;
	private SerialTempDataSource serialTempDatasource;
	
	/**
	 * Endpoint name of the latest request. It is appended to DeliveryConstants.URLPATH, and
	 * getHttpConnection picks its request branch from the ending of the resulting URL, not from
	 * this field.
	 */
	public static String METHOD =  "";
	JSONParser jParser = new JSONParser();
	/**
	 * Holds the reply array of the request last awaited; each caller overwrites it before reading
	 * from it.
	 */
	JSONArray mainJsonArray = new JSONArray();
	/**
	 * Set to the parsed reply inside getHttpConnection, on the task's worker thread.
	 */
	JSONObject json;
	
	/**
	 * Shown by getSerials while the selection list loads, and dismissed at the end of
	 * loadingProgressDialog.
	 */
	private ProgressDialog pd;
	
	/**
	 * Kept as fields so a rebuilt form can reattach the last station list without a new request,
	 * and so the restore steps can look up saved values by position.
	 */
	ArrayAdapter<String> stationListDataAdapter;
	ArrayAdapter<String> routeListDataAdapter;
	ArrayAdapter<String> courierListDataAdapter;
	ArrayAdapter<String> plateNoListDataAdapter;
	
	private EditText username;
	private EditText password;
	private EditText hwbNo;
	

	/**
	 * The view last clicked in getSerials or scan. onBackPressed passes it on when leaving the
	 * lists, and from the serial list it sets its id to the delivery id so viewManifest, which
	 * reads the id from its view argument, shows the right delivery.
	 */
	private View backButtonView;
	
	
	/**
	 * Made while the activity is constructed, on the main thread, so runnables posted to it run on
	 * the main thread too.
	 */
	private Handler counterhandler = new Handler();
	/**
	 * Local id of the delivery shown in delivery_manifest_view, used to return to it from an HWB's
	 * serial list.
	 */
	private int selectedDeliveryId;
	private String scannedHWB = "";
	/**
	 * HWB number the selection list was loaded for; addSelectedSerials stages each chosen serial
	 * under it.
	 */
	private String selectedHWBNo = "";
	
	/**
	 * Equals the resource name of the layout now shown. onBackPressed branches on it, so each
	 * setContentView must be paired with an update here or back will take the wrong path.
	 */
	private String currentView = "";
	/**
	 * Serial numbers sent with the save request. The posted value is this list's toString form,
	 * such as [S1, S2].
	 */
	private List<String> serialList = new ArrayList<String>();
	/**
	 * Distinct HWB numbers of the manifest being saved, in the order first seen; whether an HWB
	 * row is created or looked up depends on it.
	 */
	private List<String> hwbNos = new ArrayList<String>();
	
	
	/**
	 * Snapshot of the form, taken before each layout switch. onCreate writes it back into the
	 * rebuilt widgets, and the station and route handlers use it to reselect the saved route and
	 * courier.
	 */
	private String newUsername = "";
	private String newPassword = "";
	private String newCourier = "";
	private String newStationCode = "";
	private String newRouteCode = "";
	private String newPlateNo = "";
	private String newCycle = "";
	
	/**
	 * Text of the username or password field at the moment it gained focus. On focus loss a
	 * request is made only if the text now differs. Both fields share this one value.
	 */
	private String onFocusString = "";

    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    private static final int ZBAR_SCANNER_REQUEST = 0;

	
	/**
	 * Builds the form layout and wires its listeners. It runs both as the lifecycle call and
	 * directly from onBackPressed and backToGenerate, so each step here has to cope with running
	 * again on a live activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_manifest);
		currentView = "activity_delivery_manifest";
		
      //  This are the set up process
        
        // The data sources are made and opened on the first onCreate only; the direct calls used
        // for back navigation reuse them, and onDestroy closes them.
        if(deliveryDatasource == null)
        {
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
        
        // Fresh lists on each rebuild, so one manifest's HWB and serial lists do not carry into
        // the next.
        serialList = new ArrayList<String>();
		hwbNos = new ArrayList<String>();

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		stationCodeSpinner = (Spinner) findViewById(R.id.station_code);
		routeCodeSpinner = (Spinner) findViewById(R.id.route_code);
		courierSpinner = (Spinner) findViewById(R.id.courier);
		plateNoSpinner = (Spinner) findViewById(R.id.plate_no);
		cycleSpinner = (Spinner) findViewById(R.id.cycle);
		hwbNo = (EditText) findViewById(R.id.hwb_no);
		
		// Spinner Drop down elements
		List<String> cycleList = new ArrayList<String>();
		// The cycle choices are fixed here; every other spinner is filled from the server.
		cycleList.add("AM");
		cycleList.add("PM");
		
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, cycleList);
		// Drop down layout style - list view with radio button
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		cycleSpinner.setAdapter(dataAdapter);
		
		// Restores the snapshot into the new widgets. On the first run every snapshot field is
		// empty, and getPosition of the empty cycle is -1 because it is not in the list.
		username.setText(newUsername);
		password.setText(newPassword);
		cycleSpinner.setSelection(dataAdapter.getPosition(newCycle));

		
		// Leaving the username with changed text, while online and with both credentials filled,
		// posts them to getUserStations.htm; a valid reply fills the station spinner.
		username.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View v,final boolean hasFocus)
            {
                // Focus gain tints the row and records the text, so the loss branch can tell
                // whether anything changed.
                if(hasFocus) {
                    ((View)v.getParent()).setBackgroundColor(Color.rgb(255, 248, 220));
                	onFocusString = username.getText().toString();
                    }
                else
                {
                	if(!onFocusString.equals(username.getText().toString()))
                	{
                    	if(isConnectedToInternet())
                    	{
                			if(!username.getText().toString().equals("") && !password.getText().toString().equals(""))
                			{
                				METHOD = "getUserStations.htm";
            					GetXMLTask task = new GetXMLTask();
            			        task.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
            					
            					try
            					{
            						mainJsonArray = task.get();							
            						// The verdict sits at index 0 of the reply, and the stations
            						// follow from index 1.
            						String isValid = mainJsonArray.getJSONObject(0).getString("isValid");
            						
            						if(isValid.equals("valid"))
            						{
            							// The count is read from the first station entry at index
            							// 1, and stations occupy indices 1 to count, so a length
            							// of 3 reads indices 1, 2 and 3.
            							int stationCount = Integer.parseInt(mainJsonArray.getJSONObject(1).getString("length"));
            							// With no stations the spinner keeps its earlier adapter
            							// here; the password handler empties it in that case
            							// instead.
            							if(stationCount > 0)
            							{
            								List<String> stationList = new ArrayList<String>();
            									
            									for(int i=1; i < stationCount + 1; i++)
            								{
            									String stationCode = mainJsonArray.getJSONObject(i).getString("stationCode");
            									stationList.add(stationCode);
            								}
    										
    										stationListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, stationList);
    										stationListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    										stationCodeSpinner.setAdapter(stationListDataAdapter);
            							}
            			            }
            						else if(isValid.equals("invalid"))
            						{
            							// A rejected login clears both fields, so the empty-field
            							// check stops further requests until they are retyped.
            							Toast toast = Toast.makeText(GenerateManifestActivity.this, "Invalid User.", Toast.LENGTH_LONG);
            							toast.setGravity(Gravity.TOP, 105, 50);
            							toast.show();
            							
            							password.setText("");							
            							username.setText("");
            						}
            					} catch (InterruptedException e1)
            					{
            						// Request and parse failures only print a trace; the spinner
            						// keeps whatever it held.
            						e1.printStackTrace();
            					} catch (ExecutionException e1)
            					{
            						e1.printStackTrace();
            					} catch (JSONException e1)
            					{
            						e1.printStackTrace();
            					}
                				
                			}
                        }
                    	else
                    	{
                    		// Offline, the username is cleared and the user is told to check the
                    		// connection.
                    		username.setText("");
                    		Toast toast = Toast.makeText(GenerateManifestActivity.this, "Check Internet Connection.", Toast.LENGTH_LONG);
      	            		toast.setGravity(Gravity.TOP, 105, 50);
      	            		toast.show();
                    	}
                	}
                	((View)v.getParent()).setBackgroundColor(Color.rgb(255,255,255));
                }
            }
        });
		
		// Same lookup as the username handler. Here, though, a valid login with no stations or an
		// invalid login also empties the station and route spinners.
		password.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View v,final boolean hasFocus)
            {                
                
                if(hasFocus) {
                    ((View)v.getParent()).setBackgroundColor(Color.rgb(255, 248, 220));
                	onFocusString = password.getText().toString();
                }
                else
                {
                	// Declared before the request so the no-station and invalid branches can
                	// install it while it is still empty.
                	List<String> stationList = new ArrayList<String>();
                	
	        		if(!onFocusString.equals(password.getText().toString()))
                	{
                    	if(isConnectedToInternet())
                    	{
                			if(!password.getText().toString().equals("") && !username.getText().toString().equals(""))
                			{
                				METHOD = "getUserStations.htm";
            					GetXMLTask task = new GetXMLTask();
            			        task.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
            					
            					try
            					{
            						mainJsonArray = task.get();							
            						String isValid = mainJsonArray.getJSONObject(0).getString("isValid");
            						
            						if(isValid.equals("valid"))
            						{
            							// Same reply layout as for the username: count on index 1,
            							// stations at indices 1 to count.
            							int stationCount = Integer.parseInt(mainJsonArray.getJSONObject(1).getString("length"));
            							
            							if(stationCount > 0)
            							{
            								
            									for(int i=1; i < stationCount + 1; i++)
            								{
            									String stationCode = mainJsonArray.getJSONObject(i).getString("stationCode");
            									stationList.add(stationCode);
            								}
    										
    										stationListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, stationList);
    										stationListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    										stationCodeSpinner.setAdapter(stationListDataAdapter);
    										
            							}
    									else
    									{
    										// Clearing the routes as well keeps a route from the
    										// previous station list from staying selectable.
    										stationListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, stationList);
											stationListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
											stationCodeSpinner.setAdapter(stationListDataAdapter);
											
    										routeListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, new ArrayList<String>());
			    	            			routeListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			    	            			routeCodeSpinner.setAdapter(routeListDataAdapter);
    										
    									}
            			            }
            						else if(isValid.equals("invalid"))
            						{
            							Toast toast = Toast.makeText(GenerateManifestActivity.this, "Invalid User.", Toast.LENGTH_LONG);
            							toast.setGravity(Gravity.TOP, 105, 50);
            							toast.show();
            							
        								// stationList is still empty at this point, so both
        								// spinners are left with no items.
        								stationListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, stationList);
										stationListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
										stationCodeSpinner.setAdapter(stationListDataAdapter);
										
										routeListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, new ArrayList<String>());
                        				routeListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        				routeCodeSpinner.setAdapter(routeListDataAdapter);
                        				
                        				password.setText("");							
            							username.setText("");
            						}
            					} catch (InterruptedException e1)
            					{
            						e1.printStackTrace();
            					} catch (ExecutionException e1)
            					{
            						e1.printStackTrace();
            					} catch (JSONException e1)
            					{
            						e1.printStackTrace();
            					}
                				
                			}
                        }
                    	else
                    	{
                    		password.setText("");
                    		Toast toast = Toast.makeText(GenerateManifestActivity.this, "Check Internet Connection.", Toast.LENGTH_LONG);
      	            		toast.setGravity(Gravity.TOP, 105, 50);
      	            		toast.show();
                    	}
                	}
                    
                	((View)v.getParent()).setBackgroundColor(Color.rgb(255,255,255));
                }
            }
        });
		
		// Touching a spinner first clears focus from the credential fields, so their focus-loss
		// lookups run before the list opens. Returning false lets the spinner handle the touch as
		// usual.
		stationCodeSpinner.setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v,MotionEvent event)
            {
            	isFocusedOnUser();
                return false;
            }
        });
         
		// Choosing a station posts it to getRoutesByStation.htm and rebuilds the route spinner.
		// The task reads the station from the spinner's selected item, not from position.
		stationCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id)
			{
				List<String> routeList = new ArrayList<String>();
				
				if(isConnectedToInternet())
            	{
					METHOD = "getRoutesByStation.htm";
					GetXMLTask task = new GetXMLTask();
			        task.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
					
					try
					{
						mainJsonArray = task.get();							
						// Route replies start at index 0: the count is on the first route entry
						// and routes fill indices 0 to count - 1. A length of 2 gives the list
						// Select Route..., route 0, route 1.
						int routeCount = Integer.parseInt(mainJsonArray.getJSONObject(0).getString("length"));
						
						if(routeCount > 0)
						{
							
							// The placeholder leads the list so a new station does not pick a
							// route on its own; the route handler treats it as no choice.
							routeList.add("Select Route...");
								for(int i=0; i < routeCount; i++)
							{
								String routeCode = mainJsonArray.getJSONObject(i).getString("routeCode");
								routeList.add(routeCode);
							}
							
							routeListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, routeList);
            				routeListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            				routeCodeSpinner.setAdapter(routeListDataAdapter);

            				// Reselects the snapshot route after a rebuild. getPosition gives -1
            				// when that route is not in the new list.
            				if(!newRouteCode.equals(""))
            				{
            					routeCodeSpinner.setSelection(routeListDataAdapter.getPosition(newRouteCode));
          				}
							
			            }
						else
						{
							routeListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, routeList);
            				routeListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            				routeCodeSpinner.setAdapter(routeListDataAdapter);
						}
			            
					} catch(Exception e){
						
						// A failure partway through installs whatever routeList held by then: the
						// placeholder and any routes already read, or nothing if the count itself
						// failed.
						routeListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, routeList);
        				routeListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        				routeCodeSpinner.setAdapter(routeListDataAdapter);
					}
            	}
            	else
            	{
            		// Offline, the password is cleared, the user is warned and the route spinner
            		// is emptied.
            		password.setText("");
            		Toast toast = Toast.makeText(GenerateManifestActivity.this, "Check Internet Connection.", Toast.LENGTH_LONG);
            		toast.setGravity(Gravity.TOP, 105, 50);
            		toast.show();
            		
            		routeListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, routeList);
    				routeListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    				routeCodeSpinner.setAdapter(routeListDataAdapter);
            	}
			}
		 
		  @Override
		  public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		routeCodeSpinner.setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v,MotionEvent event)
            {
        		isFocusedOnUser();
                return false;
            }
        });
        
		// Choosing a route fills the courier and vehicle spinners with two requests, one after the
		// other. The placeholder or an empty item empties both spinners instead.
		routeCodeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id)
			{
				List<String> courierList = new ArrayList<String>();
				List<String> vehicleList = new ArrayList<String>();

				// Select Route... is the placeholder put first by the station handler.
				if(parent.getSelectedItem().toString().equals("Select Route...") || parent.getSelectedItem().equals(""))
				{
					System.out.println(4);
					courierList.add("");
					vehicleList.add("");
					
					// Both get fresh empty adapters, so a courier or vehicle from another route
					// cannot stay selected.
					courierListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, new ArrayList<String>());
            		courierListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            		courierSpinner.setAdapter(courierListDataAdapter);
            		
            		plateNoListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, new ArrayList<String>());
            		plateNoListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            		plateNoSpinner.setAdapter(plateNoListDataAdapter);
				}
				else
				{
					if(isConnectedToInternet())
					{

						METHOD = "getCourierByRoute.htm";
						GetXMLTask task = new GetXMLTask();
				        task.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
						
						try
						{
							
								mainJsonArray = task.get();							
								// Courier replies use the route layout: count on index 0, couriers
								// at 0 to count - 1, with a Select Courier... placeholder put
								// first.
								int courierCount = Integer.parseInt(mainJsonArray.getJSONObject(0).getString("length"));
								if(courierCount > 0)
								{
									courierList.add("Select Courier...");
									for(int i=0; i < courierCount; i++)
									{
										String courier = mainJsonArray.getJSONObject(i).getString("courier");
										courierList.add(courier);
									}
									
									
									courierListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, courierList);
		            				courierListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            				courierSpinner.setAdapter(courierListDataAdapter);
		            				
		            				// Restores the snapshot courier after a rebuild; getPosition
		            				// gives -1 for a courier missing from this route's list.
		            				if(!newCourier.equals(""))
                    				{
		            			         courierSpinner.setSelection(courierListDataAdapter.getPosition(newCourier));
                    				}
				            	}
								else
								{
									System.out.println(2);
									// courierList is still empty here, since the placeholder is
									// added only when couriers exist.
									courierListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, courierList);
            						courierListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            						courierSpinner.setAdapter(courierListDataAdapter);
								}
								
						} catch(Exception e){
							System.out.println(3);
							e.printStackTrace();
							
							courierListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, courierList);
    						courierListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    						courierSpinner.setAdapter(courierListDataAdapter);
						}
	            	
						System.out.println(345);
						// Vehicle request for the same route; the second task reads the route
						// spinner's selected item again.
						METHOD = "getVehicleByRoute.htm";
						GetXMLTask task2 = new GetXMLTask();
				        task2.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
						
				        try
						{
							mainJsonArray = task2.get();							
							// Same layout again: count on index 0 and plate numbers at 0 to count
							// - 1, behind a Select Vehicle... placeholder.
							int vehicleCount = Integer.parseInt(mainJsonArray.getJSONObject(0).getString("length"));
							if(vehicleCount > 0)
							{
								
								vehicleList.add("Select Vehicle...");
								for(int i=0; i < vehicleCount; i++)
								{
									String courier = mainJsonArray.getJSONObject(i).getString("plateNo");
									vehicleList.add(courier);
								}
								
								plateNoListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, vehicleList);
	            				plateNoListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            				plateNoSpinner.setAdapter(plateNoListDataAdapter);
	            				
	            				if(!newStationCode.equals(""))
                				{
	                				plateNoSpinner.setSelection(plateNoListDataAdapter.getPosition(newPlateNo));
                				
                				}
				            }
							else
							{
								// No vehicles gives an empty spinner with no placeholder.
								plateNoListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, new ArrayList<String>());
	            				plateNoListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            				plateNoSpinner.setAdapter(plateNoListDataAdapter);
							}
							
						} catch(Exception e){
							e.printStackTrace();
							
							plateNoListDataAdapter = new ArrayAdapter<String>(GenerateManifestActivity.this, R.layout.spinner_layout, new ArrayList<String>());
	            			plateNoListDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            			plateNoSpinner.setAdapter(plateNoListDataAdapter);
						}
					}
	            	else
	            	{
	            		// Offline here clears the password and leaves the courier and vehicle
	            		// spinners as they were.
	            		password.setText("");
	            		Toast toast = Toast.makeText(GenerateManifestActivity.this, "Check Internet Connection.", Toast.LENGTH_LONG);
	            		toast.setGravity(Gravity.TOP, 105, 50);
	            		toast.show();
	            	}
				}
			}
			  @Override
			  public void onNothingSelected(AdapterView<?> parent) { }
			});
		
		// The HWB field only tints its row; the number is checked when getSerials runs.
		hwbNo.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            public void onFocusChange(View v,final boolean hasFocus)
            {
                if(hasFocus) {
                    ((View)v.getParent()).setBackgroundColor(Color.rgb(255, 248, 220));
                } else {
                	((View)v.getParent()).setBackgroundColor(Color.rgb(255,255,255));
                }
            }
        });
		
		courierSpinner.setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v,MotionEvent event)
            {
        		isFocusedOnUser();
                return false;
            }
        });
        
		plateNoSpinner.setOnTouchListener(new OnTouchListener()
        {
            public boolean onTouch(View v,MotionEvent event)
            {
        		isFocusedOnUser();
                return false;
            }
        });
		
		// Runs only on a rebuild that has saved credentials. Focus gain stores the restored
		// username as onFocusString, so the focus loss right after finds the text unchanged and
		// sends no station request; the kept station adapter below supplies the list instead.
		if(!newUsername.equals("") && !newPassword.equals(""))
        {
            username.requestFocus();
			username.clearFocus();
		
		
        	if(!newStationCode.equals(""))
			{
        		// The rebuilt form's spinner gets the adapter from the last station fetch kept in
        		// the field, so selecting the saved station refetches its routes, which restore the
        		// saved route, courier and vehicle. getPosition returns -1 when the saved code is
        		// not in it.
        		stationCodeSpinner.setAdapter(stationListDataAdapter);
        		stationCodeSpinner.setSelection(stationListDataAdapter.getPosition(newStationCode));
				
			}
        }
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back is handled here; every other key keeps its system function.
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	        onBackPressed();
	    }
	    // True consumes the back key, so the system's default back handling does not also run;
	    // other keys get the default result.
	    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the stores opened by the first onCreate; the activity reads none of them after
		// this.
		deliveryDatasource.close();
		hwbDatasource.close();
		serialDatasource.close();
		serialStatusDatasource.close();
		serialTempDatasource.close();
	}

	/**
	 * Back steps up one layout: form to the home activity, manifest view and both selection lists
	 * to the form, and an HWB's serial list to its manifest.
	 */
	@Override
	public void onBackPressed() {
		if(currentView.equals("activity_delivery_manifest"))
		{
			// With CLEAR_TOP, if a DeliveryManifestActivity is already in the task, the activities
			// above it are finished and it comes to the front.
			Intent intent = new Intent(this, DeliveryManifestActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 0);
		}
		else if(currentView.equals("delivery_manifest_view"))
		{
			// onCreate is called directly to rebuild the form layout. It reuses the open data
			// sources and refills the fields from the snapshot.
			onCreate(new Bundle());
		}
		else if(currentView.equals("serial_list"))
		{
			// Leaving an HWB's serials forgets that HWB. The delivery id travels back through the
			// kept view's id, because viewManifest reads it from the view it is given.
			selectedHWBNo = "";
			backButtonView.setId(selectedDeliveryId);
			viewManifest(backButtonView);
		}
		else if(currentView.equals("serial_selection_list") || currentView.equals("generate_serial_list"))
		{
			backToGenerate(backButtonView);
		}
	}

	/**
	 * Checks the entered HWB number with validateHWBNo.htm and, if it is valid, switches to the
	 * selection list and loads its serials. The form is snapshotted first because the layout
	 * switch discards its widgets.
	 */
	public void getSerials(View v)
	{
		hwbNo = (EditText) findViewById(R.id.hwb_no);
		backButtonView = v;
		
		if(!hwbNo.getText().toString().equals(""))
		{
			username = (EditText) findViewById(R.id.username);
			password = (EditText) findViewById(R.id.password);
			stationCodeSpinner = (Spinner) findViewById(R.id.station_code);
			routeCodeSpinner = (Spinner) findViewById(R.id.route_code);
			courierSpinner = (Spinner) findViewById(R.id.courier);
			plateNoSpinner = (Spinner) findViewById(R.id.plate_no);
			cycleSpinner = (Spinner) findViewById(R.id.cycle);
			
			// getSelectedItem returns null on an empty spinner, which keeps its snapshot.
			newUsername = username.getText().toString();
			newPassword = password.getText().toString();
			if(stationCodeSpinner.getSelectedItem() != null)
				newStationCode = stationCodeSpinner.getSelectedItem().toString();
			if(routeCodeSpinner.getSelectedItem() != null)
				newRouteCode = routeCodeSpinner.getSelectedItem().toString();
			if(courierSpinner.getSelectedItem() != null)
				newCourier = courierSpinner.getSelectedItem().toString();
			if(plateNoSpinner.getSelectedItem() != null)
				newPlateNo = plateNoSpinner.getSelectedItem().toString();
			newCycle = cycleSpinner.getSelectedItem().toString();
    		
    		if(isConnectedToInternet())
        	{
    			METHOD = "validateHWBNo.htm";
				GetXMLTask task = new GetXMLTask();
				task.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
				
				try
				{
					mainJsonArray = task.get();							
					// The verdict is at index 0 of the array that the task takes from the reply's
					// isValid key.
					String isValid = mainJsonArray.getJSONObject(0).getString("isValid");
					
					if(isValid.equals("valid"))
					{
				   		// The layout is switched before the load. The hwbNo field still refers to
				   		// the form's EditText, so the number stays readable after the switch for
				   		// the serial request and for selectedHWBNo.
				   		setContentView(R.layout.serial_selection_list);
				   		currentView = "serial_selection_list";
				   		
				   		pd = new ProgressDialog(this);
				   		pd.setTitle("Processing...");
				   		pd.setMessage("Please wait.");
				   		pd.setCancelable(false);
				   		pd.setIndeterminate(true);
				   		pd.show(); 
				   		// The load is posted 500 ms later so the dialog can be drawn before the
				   		// serial request holds the main thread.
				   		counterhandler.postDelayed(loadingProgressDialog, 500);
			        
					}
					else if(isValid.equals("invalid"))
					{
						// An invalid number leaves the form shown with its entry kept, so it can
						// be corrected.
						Toast toast = Toast.makeText(GenerateManifestActivity.this, "Invalid HWB No.", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 105, 50);
						toast.show();
					}
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				} catch (ExecutionException e1)
				{
					e1.printStackTrace();
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
			
        	}
        	else
        	{
        		// Offline, the HWB field is cleared and nothing is sent.
        		hwbNo.setText("");
        		Toast toast = Toast.makeText(GenerateManifestActivity.this, "Check Internet Connection.", Toast.LENGTH_LONG);
        		toast.setGravity(Gravity.TOP, 105, 50);
        		toast.show();
        	}
		}
		else
		{
			// An empty HWB field sends nothing and keeps the form.
			Toast toast = Toast.makeText(GenerateManifestActivity.this, "Please enter HWB No.", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 105, 50);
			toast.show();
		}
		
   
	}
	
	/**
	 * Stages every row of the selection list whose button reads Unselect, then rebuilds the form.
	 * Each selectable row starts as Unselect, so rows the user never toggled are staged too.
	 */
	public void addSelectedSerials(View view)
	{

		TableLayout serialTable = (TableLayout) findViewById(R.id.generate_serial_table);
		// Counting from 1 leaves the table's first child out of the scan.
		for( int i = 1; i < serialTable.getChildCount(); i++ )
		{
			TableRow row = (TableRow) serialTable.getChildAt( i );
			TextView serialNo = (TextView) row.getChildAt(0);
			// Rows whose text ends in a period hold only a message and no button. The " was
			// already added." rows end in a period as well, so skipping them keeps getChildAt(1)
			// from reading a child that is not there.
			if(!serialNo.getText().toString().endsWith("."))
			{
				Button select = (Button) row.getChildAt(1);
				if(select.getText().toString().equals("Unselect"))
				{
					// Stored under selectedHWBNo, the HWB the list was loaded for.
					serialTempDatasource.createSerialTemp(serialNo.getText().toString(), selectedHWBNo);
				}
			}
		}
		
		backToGenerate(view);
	}
	
	/**
	 * Rebuilds the form from the snapshot; the view argument is not read.
	 */
	public void backToGenerate(View view)
	{
		onCreate(new Bundle());
	}

	/**
	 * Lists the staged serials, each with its HWB and a Remove button, after snapshotting the form
	 * so back can rebuild it.
	 */
	public void viewSerials(View view)
	{
		hwbNo = (EditText) findViewById(R.id.hwb_no);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		stationCodeSpinner = (Spinner) findViewById(R.id.station_code);
		routeCodeSpinner = (Spinner) findViewById(R.id.route_code);
		courierSpinner = (Spinner) findViewById(R.id.courier);
		plateNoSpinner = (Spinner) findViewById(R.id.plate_no);
		cycleSpinner = (Spinner) findViewById(R.id.cycle);
		
		newUsername = username.getText().toString();
		newPassword = password.getText().toString();
		if(stationCodeSpinner.getSelectedItem() != null)
			newStationCode = stationCodeSpinner.getSelectedItem().toString();
		if(routeCodeSpinner.getSelectedItem() != null)
			newRouteCode = routeCodeSpinner.getSelectedItem().toString();
		if(courierSpinner.getSelectedItem() != null)
			newCourier = courierSpinner.getSelectedItem().toString();
		if(plateNoSpinner.getSelectedItem() != null)
			newPlateNo = plateNoSpinner.getSelectedItem().toString();
		newCycle = cycleSpinner.getSelectedItem().toString();
		
		setContentView(R.layout.generate_serial_list);
		currentView = "generate_serial_list";

        TableRow serialRow;
        TextView serialTv;
        TextView hwbTv;
        Button bt1;
        
        // Display Selected Serials
		TableLayout serialTable = (TableLayout) findViewById(R.id.generate_serial_table);
        
        serialRow   = new TableRow(GenerateManifestActivity.this); 
        serialTv = new TextView(GenerateManifestActivity.this);
        hwbTv = new TextView(GenerateManifestActivity.this);
        bt1  = new Button(GenerateManifestActivity.this);

        List<SerialTemp> serialTemps = serialTempDatasource.getAllSerialTemp();
        
        int serialTmpCount = 0;
        for(SerialTemp serialTemp : serialTemps){
        	
        	String serialNo = serialTemp.getSerialNo();
        	String hwb = serialTemp.getHwbNo();
        	
        	serialRow   = new TableRow(GenerateManifestActivity.this); 
        	serialTv = new TextView(GenerateManifestActivity.this);
             
        	serialTv.setText(serialNo);
        	serialTv.setTextSize(13);
        	serialTv.setTextIsSelectable(true);
        	serialTv.setHighlightColor(Color.parseColor("#4398ee"));
        	serialTv.setTextColor(Color.parseColor("#000000"));
        	serialTv.setGravity(Gravity.CENTER);
        	
        	hwbTv = new TextView(GenerateManifestActivity.this);
        	hwbTv.setText(hwb);
        	hwbTv.setTextSize(13);
        	hwbTv.setTextIsSelectable(true);
        	hwbTv.setHighlightColor(Color.parseColor("#4398ee"));
        	hwbTv.setTextColor(Color.parseColor("#000000"));
        	hwbTv.setGravity(Gravity.CENTER);
                
        	
        	bt1 = new Button(GenerateManifestActivity.this);
        	// The button id is the temp row's id, turned into an int through its decimal string.
        	bt1.setId(Integer.parseInt(serialTemp.getId() + ""));
        	bt1.setOnClickListener(new View.OnClickListener() {
    	        
    	        @Override
    	        public void onClick(View view) {
    	        	TableLayout serialTable = (TableLayout) findViewById(R.id.generate_serial_table);
    	        	TableRow parent = (TableRow) view.getParent();
    	        	// Child 1 is the serial text, because rows are built as HWB, serial, button.
    	        	// The temp row is found by serial number, then deleted from the store and
    	        	// removed from the table.
    	        	TextView serialNo = (TextView) parent.getChildAt(1);
    	        	SerialTemp serialTemp = serialTempDatasource.getSerialTempBySerialNo(serialNo.getText().toString());
    	        	serialTempDatasource.deleteSerialTemp(serialTemp);
    	        	serialTable.removeView(parent);
    	        }
    	      });
            
        	bt1.setText("Remove");
        	bt1.setHeight(3);
        	bt1.setWidth(30);
            
        	serialRow.addView(hwbTv);
        	serialRow.addView(serialTv);
        	serialRow.addView(bt1);

        	// Odd-numbered rows get a background, so the shading alternates starting with the
        	// second row.
        	if(serialTmpCount % 2 > 0)
        	{
        		serialRow.setBackgroundColor(Color.parseColor("#F3F4F7"));
        	}
          
        	// Each row wraps its content, with a margin of 3 at the sides and 2 above and below.
        	TableLayout.LayoutParams tableRowParams=
        			new TableLayout.LayoutParams
                	(TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);

                int leftMargin=3;
                int topMargin=2;
                int rightMargin=3;
                int bottomMargin=2;

                tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                
                serialRow.setLayoutParams(tableRowParams);

                serialTable.addView(serialRow);
        	serialTmpCount++;
        }
        
	}
	
	/**
	 * Validates the form and the staged serials and posts them to saveDeliveryManifest.htm. On
	 * success it saves the returned delivery locally, shows it, and empties the stage.
	 */
	public void generateDeliveryManifest(View v)
	{

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		stationCodeSpinner = (Spinner) findViewById(R.id.station_code);
		routeCodeSpinner = (Spinner) findViewById(R.id.route_code);
		courierSpinner = (Spinner) findViewById(R.id.courier);
		plateNoSpinner = (Spinner) findViewById(R.id.plate_no);
		cycleSpinner = (Spinner) findViewById(R.id.cycle);     
		
		// Clearing focus fires the credential handlers, so an edited username or password is
		// checked, and the stations refetched, before the snapshot is taken.
		if(username.isFocused())
			username.clearFocus();
		
		if(password.isFocused())
			password.clearFocus();

		
		newUsername = username.getText().toString();
		newPassword = password.getText().toString();
		// An empty spinner leaves its previous snapshot value in place, so the checks below see
		// the last value recorded for it.
		if(stationCodeSpinner.getSelectedItem() != null)
			newStationCode = stationCodeSpinner.getSelectedItem().toString();
		if(routeCodeSpinner.getSelectedItem() != null)
			newRouteCode = routeCodeSpinner.getSelectedItem().toString();
		if(courierSpinner.getSelectedItem() != null)
			newCourier = courierSpinner.getSelectedItem().toString();
		if(plateNoSpinner.getSelectedItem() != null)
			newPlateNo = plateNoSpinner.getSelectedItem().toString();
		if(cycleSpinner.getSelectedItem() != null)
			newCycle = cycleSpinner.getSelectedItem().toString();
		
		boolean isFormValid = true;
		
		List<SerialTemp> serialTemps = serialTempDatasource.getAllSerialTemp();
		hwbNos = new ArrayList<String>();
		
		// Checks run in order and stop at the first failure. Placeholder selections count as
		// missing, and at least one staged serial is needed.
		if(newUsername.equals(""))
			isFormValid = false;
		else if(newPassword.equals(""))
			isFormValid = false;
		else if(newStationCode.equals(""))
			isFormValid = false;
		else if(newRouteCode.equals("") || newRouteCode.equals("Select Route..."))
			isFormValid = false;
		else if(newCourier.equals("") || newCourier.equals("Select Courier..."))
			isFormValid = false;
		else if(newPlateNo.equals("") || newPlateNo.equals("Select Vehicle..."))
			isFormValid = false;
		else if(serialTemps.size() == 0)
			isFormValid = false;
		
		if(isFormValid)
		{
		
			// Built anew on each press, so an earlier press (offline, say) adds nothing twice.
			serialList = new ArrayList<String>();
			for(SerialTemp serialTemp : serialTemps){
				serialList.add(serialTemp.getSerialNo());
			}
			
			// The request reads the spinners and credential fields directly, not the snapshot
			// checked above.
			if(isConnectedToInternet())
	    	{
				METHOD = "saveDeliveryManifest.htm";
				GetXMLTask task = new GetXMLTask();
				task.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
				
				try
				{
					
					mainJsonArray = task.get();
					// On success, index 0 holds the count together with the manifest number,
					// scanner and delivery date. A count of 0 is a refusal, and its status text is
					// shown instead.
					int serialListLength = Integer.parseInt(mainJsonArray.getJSONObject(0).getString("length"));
					if(serialListLength > 0)
					{
						setContentView(R.layout.delivery_manifest_view);
		    			currentView = "delivery_manifest_view";
		
		    			// Get Latest Delivery
						String manifestNo = mainJsonArray.getJSONObject(0).getString("manifestNo");
						String scanner = mainJsonArray.getJSONObject(0).getString("scanner");
						String deliveryDate = mainJsonArray.getJSONObject(0).getString("deliveryDate");
						
						// The delivery is stored with the snapshot values; only the manifest
						// number, scanner and date come from the reply.
						Delivery delivery = deliveryDatasource.createDelivery(manifestNo, newCourier, newStationCode, newRouteCode, newPlateNo, newCycle, scanner, deliveryDate,"");
						// The courier who generated the manifest becomes the device's user for the start-up login.
						UserDataSource userDatasource = new UserDataSource(GenerateManifestActivity.this);
						userDatasource.open();
						userDatasource.saveUser(newUsername, newPassword, scanner);
						
						// Save mga na-scan na items
						 for(SerialTemp serialTemp : serialTemps){
				        	 
				        	 String hwbNo = serialTemp.getHwbNo();
				        	 String consignee = "";
				        	 HWB hwb;
				        	 // Each HWB is created once per delivery, and later serials of the
				        	 // same HWB look it up. Staged pairs (H1,S1), (H1,S2), (H2,S3) give
				        	 // two HWBs and three serials.
				        	 if(!hwbNos.contains(hwbNo)){
				        		 
				        		 Bitmap.createBitmap(1,1,Bitmap.Config.RGB_565);
				        		 hwb = hwbDatasource.createHWB(hwbNo, delivery.getId(), consignee, 0 , 0, 0, 0);
				        		 hwbNos.add(hwbNo);
				        	 }
				        	 else{
				        		 hwb = hwbDatasource.getHWBByHWBNoAndDeliveryId(hwbNo, Integer.parseInt(delivery.getId() + ""));
				        	 }
				        	 
				        	 // Each serial is stored under the local id of its HWB.
				        	 serialDatasource.createSerial(1, serialTemp.getSerialNo(), hwb.getId(), 0, "","");
				         }
						 
						 // Kept so back from an HWB's serial list returns to this manifest.
						 selectedDeliveryId = Integer.parseInt(delivery.getId() + "");
						 
				    		// Display Added Delivery
				    		TextView viewManifestNo = (TextView) findViewById(R.id.view_manifest_no);
				    		TextView viewDeliveryDate = (TextView) findViewById(R.id.view_delivery_date);
				    		TextView viewScanner = (TextView) findViewById(R.id.view_scanned_by);
				    		TextView viewCourierName = (TextView) findViewById(R.id.view_courier);
				    		TextView viewStationCode = (TextView) findViewById(R.id.view_station_code);
				    		TextView viewRouteCode = (TextView) findViewById(R.id.view_route_code);
				    		TextView viewPlateNo = (TextView) findViewById(R.id.view_plate_no);
				    		TextView viewCycle = (TextView) findViewById(R.id.view_cycle);
				    		
				    		viewManifestNo.setText(delivery.getManifestNo());
				    		viewDeliveryDate.setText(delivery.getDeliveryDate());
				    		viewScanner.setText(delivery.getScanner());
				    		viewCourierName.setText(delivery.getCourierName());
				    		viewStationCode.setText(delivery.getStationCode());
				    		viewRouteCode.setText(delivery.getRouteCode());
				    		viewPlateNo.setText(delivery.getPlateNo());
				    		viewCycle.setText(delivery.getCycle());
				    		
				    		TableLayout hwbTable = (TableLayout) findViewById(R.id.view_hwb_table);
				    		
				    		TableRow hwbRow   = new TableRow(GenerateManifestActivity.this); 
				    		TextView hwbtv = new TextView(GenerateManifestActivity.this);
				    		Button bt1= new Button(GenerateManifestActivity.this);
				    		
				    		// Rows follow hwbNos, the order in which the staged serials first
				    		// named each HWB.
				    		int hwbCount = 0;
				    		for(String hwbNo : hwbNos){
								if(!hwbNo.equals(""))
								{
									
									HWB hwb = hwbDatasource.getHWBByHWBNoAndDeliveryId(hwbNo, Integer.parseInt(delivery.getId() + ""));
									hwbRow   = new TableRow(GenerateManifestActivity.this); 
									hwbtv = new TextView(GenerateManifestActivity.this);
									hwbtv.setText(hwbNo);
									hwbtv.setTextSize(13);
									hwbtv.setTextIsSelectable(true);
									hwbtv.setHighlightColor(Color.parseColor("#4398ee"));
									hwbtv.setTextColor(Color.parseColor("#000000"));
									
									bt1 = new Button(GenerateManifestActivity.this);
									// The button id carries the HWB id that viewSerialsByHWB reads
									// from the clicked view.
									bt1.setId(Integer.parseInt(hwb.getId() + ""));
									bt1.setOnClickListener(new View.OnClickListener() {
				    	        
						    	        @Override
										public void onClick(View view) {
						    	        	GenerateManifestActivity.this.viewSerialsByHWB(view);
						    	        }
						    	      });
							          
									bt1.setText("View Serials");
									bt1.setHeight(3);
									bt1.setWidth(30);
									
									hwbtv.setText(hwbNo);
									
									hwbRow.addView(hwbtv);
									hwbRow.addView(bt1);
									
									if(hwbCount % 2 > 0){
										hwbRow.setBackgroundColor(Color.parseColor("#F3F4F7"));
									}
									 
									hwbRow.setPadding(50,10,50,10);
									 
									TableLayout.LayoutParams tableRowParams =
									new TableLayout.LayoutParams
									 (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
									    
									    int leftMargin=3;
									    int topMargin=2;
									    int rightMargin=3;
									    int bottomMargin=2;
									    
									    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
									    hwbRow.setLayoutParams(tableRowParams);
									    
									hwbTable.addView(hwbRow);
									hwbCount++;
								}
				    	         
				    	    }
				    		
				    		// The manifest is saved, so its staged serials are cleared. A rejected
				    		// save, a failed request or an offline press keeps them.
				    		serialTempDatasource.dropSerialTempDatabase();
				    		serialTempDatasource.createSerialTempDatabase();
					}
					else
					{
						// On refusal the server's status text is shown, and the staged serials
						// stay for another try.
						String status = mainJsonArray.getJSONObject(0).getString("status");
						Toast toast = Toast.makeText(GenerateManifestActivity.this, status, Toast.LENGTH_LONG);
						toast.setGravity(Gravity.TOP, 105, 50);
						toast.show();
					}
					
				} catch (InterruptedException e1)
				{
					e1.printStackTrace();
				} catch (ExecutionException e1)
				{
					e1.printStackTrace();
				} catch (JSONException e1)
				{
					e1.printStackTrace();
				}
				
	    	}
	    	else
	    	{
	    		// Offline, nothing is sent and the stage is kept.
	    		Toast toast = Toast.makeText(GenerateManifestActivity.this, "Check Internet Connection.", Toast.LENGTH_LONG);
	    		toast.setGravity(Gravity.TOP, 105, 50);
	    		toast.show();
	    	}
			
		}
		else
		{
			// A missing field or an empty stage stops here with a single message.
			Toast toast = Toast.makeText(GenerateManifestActivity.this, "Fill up all required fields.",Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 105, 50);
			toast.show();
		}
		
	}
	
	/**
	 * Shows a stored delivery and its HWBs. The delivery id is the given view's id, which back
	 * navigation sets on backButtonView before calling here.
	 */
	public void viewManifest(View view)
	{
		setContentView(R.layout.delivery_manifest_view);
		currentView = "delivery_manifest_view";
		
		selectedDeliveryId = view.getId();
		Delivery delivery = deliveryDatasource.getDeliveryById(view.getId());

		TextView viewManifestNo = (TextView) findViewById(R.id.view_manifest_no);
		TextView viewDeliveryDate = (TextView) findViewById(R.id.view_delivery_date);
		TextView viewScanner = (TextView) findViewById(R.id.view_scanned_by);
		TextView viewCourierName = (TextView) findViewById(R.id.view_courier);
		TextView viewStationCode = (TextView) findViewById(R.id.view_station_code);
		TextView viewRouteCode = (TextView) findViewById(R.id.view_route_code);
		TextView viewPlateNo = (TextView) findViewById(R.id.view_plate_no);
		TextView viewCycle = (TextView) findViewById(R.id.view_cycle);
		
		viewManifestNo.setText(delivery.getManifestNo());
		viewDeliveryDate.setText(delivery.getDeliveryDate());
		viewScanner.setText(delivery.getScanner());
		viewCourierName.setText(delivery.getCourierName());
		viewStationCode.setText(delivery.getStationCode());
		viewRouteCode.setText(delivery.getRouteCode());
		viewPlateNo.setText(delivery.getPlateNo());
		viewCycle.setText(delivery.getCycle());
		
		TableLayout hwbTable = (TableLayout) findViewById(R.id.view_hwb_table);
		TableRow hwbRow   = new TableRow(GenerateManifestActivity.this); 
		TextView hwbtv = new TextView(GenerateManifestActivity.this);
		Button bt1= new Button(GenerateManifestActivity.this);
		
		
		List<HWB> hwbs = hwbDatasource.getHWBByDeliveryId(delivery.getId());
		
		int hwbCount = 0;
		for(HWB hwb : hwbs){
			// HWBs with an empty number are left out of the table.
			if(!hwb.getHWBNo().equals("")){
				hwbRow   = new TableRow(GenerateManifestActivity.this); 
				hwbtv = new TextView(GenerateManifestActivity.this);
				hwbtv.setText(hwb.getHWBNo());
				hwbtv.setTextSize(13);
				hwbtv.setTextIsSelectable(true);
				hwbtv.setHighlightColor(Color.parseColor("#4398ee"));
				hwbtv.setTextColor(Color.parseColor("#000000"));
				
				bt1 = new Button(GenerateManifestActivity.this);
				// Each row's button id is the HWB id, read back in viewSerialsByHWB.
				bt1.setId(Integer.parseInt(hwb.getId() + ""));
				bt1.setOnClickListener(new View.OnClickListener() {
	    	        
	    	        @Override
					public void onClick(View view) {
	    	        	GenerateManifestActivity.this.viewSerialsByHWB(view);
	    	        }
	    	      });
		          
				bt1.setText("View Serials");
				bt1.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
				bt1.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
				
				hwbtv.setText(hwb.getHWBNo());
				
				hwbRow.addView(hwbtv);
				hwbRow.addView(bt1);
				
				if(hwbCount % 2 > 0){
					hwbRow.setBackgroundColor(Color.parseColor("#F3F4F7"));
				}
				 
				hwbRow.setPadding(50,10,50,10);
				 
				TableLayout.LayoutParams tableRowParams =
				new TableLayout.LayoutParams
				 (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
				    
				    int leftMargin=3;
				    int topMargin=2;
				    int rightMargin=3;
				    int bottomMargin=2;
				    
				    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
				    hwbRow.setLayoutParams(tableRowParams);
				
				    hwbRow.setMinimumHeight(-2);
				    hwbRow.setMinimumWidth(-2);
				    
				hwbTable.addView(hwbRow);
				hwbCount++;
			}
		}
		
	}
	
	/**
	 * Lists the serials of the HWB whose id is the clicked button's id: row number, serial, status
	 * code, recipient and remark.
	 */
	public void viewSerialsByHWB(View view)
	{
		setContentView(R.layout.serial_list);
		currentView = "serial_list";
		
		TableLayout serialTable = (TableLayout) findViewById(R.id.serial_table);
		TableRow serialRow   = new TableRow(GenerateManifestActivity.this);
		
		List<Serial> serials = serialDatasource.getSerialsByHwb(view.getId());
		
		int serialCount = 0;
		for(Serial serial : serials){
			serialRow   = new TableRow(GenerateManifestActivity.this); 
        	TextView rowNo = new TextView(GenerateManifestActivity.this);
        	TextView serialTv = new TextView(GenerateManifestActivity.this);
        	TextView statusTv = new TextView(GenerateManifestActivity.this);
        	TextView recipient = new TextView(GenerateManifestActivity.this);
        	TextView remark = new TextView(GenerateManifestActivity.this);
            
        	// The status is looked up by the serial's status id. With no match the status cell
        	// stays blank, as do the recipient and remark cells when those values are null.
        	SerialStatus serialStatus = serialStatusDatasource.getSerialStatusById(serial.getSerialStatusId());
        	
        	// Row numbers count from 1, so the third serial shows 3.
        	rowNo.setText((serialCount+1) + "");
        	serialTv.setText(serial.getSerialNo());
        	if(!(serialStatus == null))
        		statusTv.setText(serialStatus.getCode());
        	if(!(serial.getRecipient() == null)){
        		recipient.setText(serial.getRecipient());
        	}
        	if(!(serial.getRemark() == null)){
        		remark.setText(serial.getRemark());
        	}
        	
        	rowNo.setTextIsSelectable(true);
        	rowNo.setHighlightColor(Color.parseColor("#4398ee"));
        	rowNo.setTextSize(13);
        	rowNo.setTextColor(Color.parseColor("#000000"));
        	rowNo.setGravity(Gravity.CENTER);
        	
        	serialTv.setTextIsSelectable(true);
        	serialTv.setHighlightColor(Color.parseColor("#4398ee"));
        	serialTv.setTextSize(13);
        	serialTv.setTextColor(Color.parseColor("#000000"));
        	serialTv.setGravity(Gravity.CENTER);
        	
        	statusTv.setTextIsSelectable(true);
        	statusTv.setHighlightColor(Color.parseColor("#4398ee"));
        	statusTv.setTextSize(13);
        	statusTv.setTextColor(Color.parseColor("#000000"));
        	statusTv.setGravity(Gravity.CENTER);
        		
        	recipient.setTextIsSelectable(true);
        	recipient.setHighlightColor(Color.parseColor("#4398ee"));
        	recipient.setTextSize(13);
        	recipient.setTextColor(Color.parseColor("#000000"));
        	recipient.setGravity(Gravity.CENTER);
        	
        	remark.setTextIsSelectable(true);
        	remark.setHighlightColor(Color.parseColor("#4398ee"));
        	remark.setTextSize(13);
        	remark.setTextColor(Color.parseColor("#000000"));
        	remark.setGravity(Gravity.CENTER);
                
        	serialRow.addView(rowNo);
        	serialRow.addView(serialTv);
        	serialRow.addView(statusTv);
        	serialRow.addView(recipient);
        	serialRow.addView(remark);
        	
        	if(serialCount % 2 > 0){
        		serialRow.setBackgroundColor(Color.parseColor("#F3F4F7"));
        	}
        	 
        	TableLayout.LayoutParams tableRowParams =
        	new TableLayout.LayoutParams
        	 (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
            
            int leftMargin=3;
            int topMargin=2;
            int rightMargin=3;
            int bottomMargin=2;
            
            tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            serialRow.setLayoutParams(tableRowParams);
            
            serialRow.setMinimumHeight(-2);
            serialRow.setMinimumWidth(-2);
            serialTable.addView(serialRow);
            serialCount++;
		}
		
	}
	
	/**
	 * Runs one endpoint request off the main thread. Every caller waits with get() instead of
	 * using onPostExecute, and the request body is read from the activity's fields inside
	 * doInBackground.
	 */
	private class GetXMLTask extends AsyncTask<String, JSONArray, JSONArray>
	{
		private JSONArray resp = new JSONArray();
		
	    @Override
		protected JSONArray doInBackground(String... urls)
	    {

	        try
	        {
	            // With several URLs only the last reply would be kept; every caller passes one.
	            for (String url : urls)
	            {
					resp = getHttpConnection(url);
		        }
	            
	        } catch (IOException e) {
	        	e.printStackTrace();
	        	
	        } catch (JSONException | NullPointerException e) {
				// JSONParser gives null when the request fails; a reply lacking the key throws
				e.printStackTrace();
			}
	        // This is the result for the last URL given. It stays empty when the request or JSON
	        // parsing fails, so the callers' getJSONObject throws the JSONException they catch.
	        return resp;
	    }
	    
	    /**
	     * Builds the POST body for the endpoint named by the URL's ending and returns the array
	     * under that endpoint's reply key. A URL matching none of the branches returns null.
	     */
	    private JSONArray getHttpConnection(String url)
	    		throws IOException, JSONException
	    {
	    	json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			JSONArray jArray = null;
			

			if(url.endsWith("validateHWBNo.htm")){

				// Reads the HWB field while the form is still shown; getSerials awaits this before
				// switching layouts.
				nameValuePairs.add(new BasicNameValuePair("hwbNo", hwbNo.getText().toString()));
			    json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
			    jArray = json.getJSONArray("isValid");
			    
			}
			else if(url.endsWith("getUserStations.htm")){
				
				nameValuePairs.add(new BasicNameValuePair("username", username.getText().toString()));
			    nameValuePairs.add(new BasicNameValuePair("password", password.getText().toString()));
			    
			    json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
			    jArray = json.getJSONArray("isValid");
			    
			}else if(url.endsWith("getRoutesByStation.htm")){
				
				// Posts the station selected when the task runs.
				nameValuePairs.add(new BasicNameValuePair("code", stationCodeSpinner.getSelectedItem().toString()));
			    
			    json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
			    jArray = json.getJSONArray("routeList");
			    
			}else if(url.endsWith("getCourierByRoute.htm")){
				
				// The courier and vehicle lookups post the same route code and read different
				// reply keys.
				nameValuePairs.add(new BasicNameValuePair("routeCode", routeCodeSpinner.getSelectedItem().toString()));
			    
			    json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
			    jArray = json.getJSONArray("courierList");
			    
			} else if(url.endsWith("getVehicleByRoute.htm")){

				nameValuePairs.add(new BasicNameValuePair("routeCode", routeCodeSpinner.getSelectedItem().toString()));
			    
			    json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
			    jArray = json.getJSONArray("vehicleList");
			    
			}
			else if(url.endsWith("saveDeliveryManifest.htm")){
				// The form widgets are looked up again before their values are read.
				username = (EditText) findViewById(R.id.username);
				password = (EditText) findViewById(R.id.password);
				stationCodeSpinner = (Spinner) findViewById(R.id.station_code);
				routeCodeSpinner = (Spinner) findViewById(R.id.route_code);
				courierSpinner = (Spinner) findViewById(R.id.courier);
				plateNoSpinner = (Spinner) findViewById(R.id.plate_no);
				cycleSpinner = (Spinner) findViewById(R.id.cycle);
				
				nameValuePairs.add(new BasicNameValuePair("courier", courierSpinner.getSelectedItem().toString()));
				nameValuePairs.add(new BasicNameValuePair("stationCode", stationCodeSpinner.getSelectedItem().toString()));
			    nameValuePairs.add(new BasicNameValuePair("routeCode", routeCodeSpinner.getSelectedItem().toString()));
			    nameValuePairs.add(new BasicNameValuePair("plateNo", plateNoSpinner.getSelectedItem().toString()));
			    nameValuePairs.add(new BasicNameValuePair("cycle", cycleSpinner.getSelectedItem().toString()));
			    // The serials go as one string, the list's toString, for example [S1, S2].
			    nameValuePairs.add(new BasicNameValuePair("serialNo", serialList + ""));
			    nameValuePairs.add(new BasicNameValuePair("username", username.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("password", password.getText().toString()));
			    
			    json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
			    jArray = json.getJSONArray("serialList");
			}
			else if(url.endsWith("getSerialNos.htm")){
				
				// Reached from loadingProgressDialog after the layout switch; hwbNo still refers
				// to the form's field and its text.
				nameValuePairs.add(new BasicNameValuePair("hwbNo", hwbNo.getText().toString()));
			    
			    json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
			    jArray = json.getJSONArray("serialList");
			}

			return jArray;
	    }

		@Override
		protected void onProgressUpdate(JSONArray... values) {
		}

		/**
		 * Left empty because every caller reads the result with get().
		 */
		@Override
		protected void onPostExecute(JSONArray jArray)
		{
			
		}

		@Override
		protected void onPreExecute() {
		}
	}
	
	/**
	 * Posted by getSerials and run on the main thread. It requests the HWB's serials from
	 * getSerialNos.htm and fills the selection table, marking serials already staged, then
	 * dismisses the progress dialog.
	 */
	private Runnable loadingProgressDialog = new Runnable() {
		@Override
		public void run() {	

	        TableLayout serialTable = (TableLayout) findViewById(R.id.generate_serial_table);
	        
	        TableRow serialRow   = new TableRow(GenerateManifestActivity.this); 
	        
	        // Get the serials
	        TextView serialTv = new TextView(GenerateManifestActivity.this);
	        Button bt1  = new Button(GenerateManifestActivity.this);
	        
	        METHOD = "getSerialNos.htm";
			GetXMLTask task = new GetXMLTask();
	        task.execute(new String[] { DeliveryConstants.URLPATH + METHOD });
			
			try
			{
				
				mainJsonArray = task.get();							
				// The count is on the entry at index 0 and serials fill 0 to count - 1. An empty
				// serial number gets no row.
				int serialCount = Integer.parseInt(mainJsonArray.getJSONObject(0).getString("length"));
				
				for(int i=0; i < serialCount; i++)
				{
					String serialNo = mainJsonArray.getJSONObject(i).getString("serialNo");
					
					if(!serialNo.equals(""))
					{
						serialRow   = new TableRow(GenerateManifestActivity.this); 
						serialTv = new TextView(GenerateManifestActivity.this);
						
						serialTv.setTextSize(13);
						serialTv.setTextIsSelectable(true);
						serialTv.setHighlightColor(Color.parseColor("#4398ee"));
						serialTv.setTextColor(Color.parseColor("#000000"));
						serialTv.setGravity(Gravity.CENTER);
						bt1  = new Button(GenerateManifestActivity.this);
			            
					    // Toggles between Unselect and Select; addSelectedSerials stages only rows
					    // reading Unselect. Child 1 is this button itself.
					    bt1.setOnClickListener(new View.OnClickListener() {
					        @Override
					        public void onClick(View view) {
					        	TableRow parentView = (TableRow) view.getParent();
					        	
					        	Button select = (Button) parentView.getChildAt(1);
			    		        if(select.getText().toString().equals("Unselect"))
					        		select.setText("Select");
					        	else
					        		select.setText("Unselect");
					        }
					      });
						// Rows start selected, so the whole list is staged unless some rows are
						// toggled off.
						bt1.setText("Unselect");
						bt1.setHeight(3);
						bt1.setWidth(30);
						
						// A positive id from this lookup marks the serial as already staged; such
						// rows show a red note, which ends in a period, and get no button.
						SerialTemp serialTemp = serialTempDatasource.getSerialTempBySerialNo(serialNo);
		    			
						// A serial ending in a period is shown in red with no button, and
						// addSelectedSerials skips it too.
						if(serialNo.endsWith("."))
		    			{
		    				serialTv.setText(serialNo);
			    			serialTv.setTextColor(Color.parseColor("#fa1005"));
			    			serialRow.addView(serialTv);
		    			}
		    			else if(serialTemp.getId() > 0)
		    			{
		    				serialTv.setText(serialNo + " was already added.");
			    			serialTv.setTextColor(Color.parseColor("#fa1005"));
			    			serialRow.addView(serialTv);
		    			}
		    			else
		    			{
		    				serialTv.setText(serialNo);
			    			serialRow.addView(serialTv);
			    			serialRow.addView(bt1);
		    			}

						// Shading follows i, so a skipped empty serial shifts the alternation.
						if(i % 2 > 0){
							serialRow.setBackgroundColor(Color.parseColor("#F3F4F7"));
						}
						 
						serialRow.setPadding(50,10,50,10);
						 
						TableLayout.LayoutParams tableRowParams =
						new TableLayout.LayoutParams
						 (TableLayout.LayoutParams.WRAP_CONTENT,TableLayout.LayoutParams.WRAP_CONTENT);
						
						    int leftMargin=3;
						    int topMargin=2;
						    int rightMargin=3;
						    int bottomMargin=2;
						    
						    tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
						    serialRow.setLayoutParams(tableRowParams);

						    serialTable.addView(serialRow);
						
						    // Set with each added row; if no row is added it keeps its earlier
						    // value.
						    selectedHWBNo = hwbNo.getText().toString();
					}
				}
	            
			} catch (InterruptedException e1)
			{
				e1.printStackTrace();
			} catch (ExecutionException e1)
			{
				e1.printStackTrace();
			} catch (NumberFormatException ne){
				ne.printStackTrace();
			} catch (JSONException e1)
			{
				e1.printStackTrace();
			}

			// Also reached after the caught failures, so the dialog closes even when the list
			// could not load.
			pd.dismiss();
		}
	};

	/**
	 * True as soon as any network the system lists reports CONNECTED; a missing service or list
	 * gives false. It tells nothing about whether the server answers.
	 */
	public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivity != null)
          {
              NetworkInfo[] info = connectivity.getAllNetworkInfo();
              if (info != null)
                  for (int i = 0; i < info.length; i++)
                      if (info[i].getState() == NetworkInfo.State.CONNECTED)
                      {
                          return true;
                      }
 
          }
          return false;
    }

    /**
     * Snapshots the form and opens the barcode scanner; the result comes back in onActivityResult.
     */
    public void scan(View view){
    	
    	backButtonView = view;
    	username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		stationCodeSpinner = (Spinner) findViewById(R.id.station_code);
		routeCodeSpinner = (Spinner) findViewById(R.id.route_code);
		courierSpinner = (Spinner) findViewById(R.id.courier);
		plateNoSpinner = (Spinner) findViewById(R.id.plate_no);
		cycleSpinner = (Spinner) findViewById(R.id.cycle);
		
		newUsername = username.getText().toString();
		newPassword = password.getText().toString();
		if(stationCodeSpinner.getSelectedItem() != null)
			newStationCode = stationCodeSpinner.getSelectedItem().toString();
		if(routeCodeSpinner.getSelectedItem() != null)
			newRouteCode = routeCodeSpinner.getSelectedItem().toString();
		if(courierSpinner.getSelectedItem() != null)
			newCourier = courierSpinner.getSelectedItem().toString();
		if(plateNoSpinner.getSelectedItem() != null)
			newPlateNo = plateNoSpinner.getSelectedItem().toString();
		if(cycleSpinner.getSelectedItem() != null)
			newCycle = cycleSpinner.getSelectedItem().toString();
		
    	Intent intent = new Intent(this, ZBarScannerActivity.class);
        startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case ZBAR_SCANNER_REQUEST:
                if(resultCode == RESULT_OK) {
                	// The scan fills the HWB field; it is checked only when getSerials runs.
                	scannedHWB = data.getStringExtra("SCAN_RESULT");
                	hwbNo.setText(scannedHWB);
                } else if(resultCode == RESULT_CANCELED && data != null) {
                    // A cancelled scan shows the scanner's error text only when one was sent.
                    String error = data.getStringExtra("ERROR_INFO");
                    if(!TextUtils.isEmpty(error)) {
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    
    /**
     * Same as back from the form: returns to DeliveryManifestActivity, finishing the activities
     * above it if it is already in the task.
     */
    public void returnHome(View view)
	{
		Intent intent = new Intent(this, DeliveryManifestActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, 0);
	}
    
    /**
     * Clearing focus from a credential field fires its focus-loss handler, which runs the station
     * lookup when the text has changed.
     */
    public void isFocusedOnUser(){
    	if(username.isFocused())
			username.clearFocus();
		
		if(password.isFocused())
			password.clearFocus();
    }
    
}
