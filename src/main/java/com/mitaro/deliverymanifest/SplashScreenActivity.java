/*
 * Runs the app's launch screen. It opens the local data sources, stores the server base URL,
 * device id and version in DeliveryConstants, and asks for a local login first when delivery
 * records exist. It then decides whether to refresh the lookup tables. confirmation either forces
 * a refresh (when a lookup table is empty) or asks the user. The refresh runs CheckInternetTask,
 * then validateUpdate, then GetXMLTask2, then downloadServiceArea, which rewrites relationships,
 * serial statuses and service areas in the local database. The network tasks read shared activity
 * fields (the JSON arrays, credentials, manifest number and image list), so those fields must be
 * set before a task is executed. Most flows end by starting DeliveryManifestActivity; the
 * outdated-version prompt and the login dialogs stay open instead.
 */
package com.mitaro.deliverymanifest;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.PictureDataSource;
import com.mitaro.deliverymanifest.dao.RefreshDataSource;
import com.mitaro.deliverymanifest.dao.RelationshipDataSource;
import com.mitaro.deliverymanifest.dao.SerialDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.SerialTempDataSource;
import com.mitaro.deliverymanifest.dao.ServiceAreaDataSource;
import com.mitaro.deliverymanifest.dao.ServiceAreaUpdateDataSource;
import com.mitaro.deliverymanifest.dao.SignatureDataSource;
import com.mitaro.deliverymanifest.dao.URLDataSource;
import com.mitaro.deliverymanifest.dao.UserDataSource;
import com.mitaro.deliverymanifest.domain.Delivery;
import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.domain.Picture;
import com.mitaro.deliverymanifest.domain.Relationship;
import com.mitaro.deliverymanifest.domain.Serial;
import com.mitaro.deliverymanifest.domain.SerialStatus;
import com.mitaro.deliverymanifest.domain.ServiceArea;
import com.mitaro.deliverymanifest.domain.ServiceAreaUpdate;
import com.mitaro.deliverymanifest.domain.Signature;
import com.mitaro.deliverymanifest.domain.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Launch activity whose dialogs and background tasks hand results to each other through the
 * instance fields below rather than through return values.
 */
public class SplashScreenActivity extends Activity{
	
	/**
	 * Delay in milliseconds before confirmation runs, both after a successful login and when no
	 * login is required.
	 */
	private static int SPLASH_TIME_OUT = 200;
	/**
	 * Alias for the activity, used inside anonymous listeners where this would refer to the
	 * listener itself.
	 */
	Context context = this;
	JSONParser jParser = new JSONParser();
	JSONObject json;
	/**
	 * The endpoint name is appended to the base URL at each execute call. The URL string is built
	 * at that moment, so reassigning METHOD afterwards does not change a request already started.
	 */
	public static String METHOD = "";
	private ServiceAreaDataSource serviceAreaDatasource;
	private ServiceAreaUpdateDataSource serviceAreaUpdateDatasource;
	private SerialStatusDataSource serialStatusDatasource;
	private UserDataSource userDataSource;
	private HWBDataSource hwbDatasource;
	private RelationshipDataSource relationshipDatasource;
	private RefreshDataSource refreshDatasource;
	private URLDataSource urlDataSource;
	TextView version;
	/**
	 * Latest single-response result, reused for device validation, user validation and each
	 * manifest upload.
	 */
	JSONArray mainJsonArray = new JSONArray();
	/**
	 * Delivery status list, filled by the download tasks and read by downloadServiceArea.
	 */
	JSONArray mainJsonArray1 = new JSONArray();
	/**
	 * Service area list; its first element also carries the record count and the dateTime stored
	 * as the last update time.
	 */
	JSONArray mainJsonArray2 = new JSONArray();
	/**
	 * Relationship list, consumed by downloadServiceArea like the two arrays above.
	 */
	JSONArray mainJsonArray3 = new JSONArray();
	/**
	 * One delimited string per HWB of the delivery being uploaded. It is rebuilt for each delivery
	 * and sent as the list's string form.
	 */
	private List<String> images = new ArrayList<String>();
	private List<String> pictures = new ArrayList<String>();
	/**
	 * Credentials typed into showAuthentication and the cached device id. GetXMLTask reads them
	 * when building the validateUserV2, validateIMEI and upload requests.
	 */
	private String stringUsername, stringPassword, stringIMEI;
	/**
	 * Created in downloadServiceArea.onPreExecute, which runs before that task's background work
	 * calls setMax and setProgress on it.
	 */
	private ProgressDialog progress;
	/**
	 * Shown by CheckInternetTask before validation. validateUpdate cancels it on every branch
	 * except the outdated-version one.
	 */
	AlertDialog alertValidateDialog;
	/**
	 * Shown while lookup lists download; GetXMLTask2.onPostExecute cancels it when all three
	 * requests have returned.
	 */
	AlertDialog alertDownloadDialog;
	PopupWindow popUp;
	private SignatureDataSource signatureDataSource;
	private PictureDataSource pictureDatasource;
	private DeliveryDataSource deliveryDatasource;
	private SerialDataSource serialDatasource;
	/**
	 * Manifest number of the delivery currently being uploaded, set by updateManifests just before
	 * its request is executed.
	 */
	private String deliveryManifestNo = "";
	private List<HWB> hwbs = new ArrayList<HWB>();
	private List<Delivery> deliveries = new ArrayList<Delivery>();
	private SerialTempDataSource serialTempDatasource;
	Handler mHandler = new Handler();
	/**
	 * Sets up the screen and the shared constants, then either shows a login dialog or schedules
	 * confirmation. The keep-screen-on flag keeps the display awake through the downloads started
	 * from here. All data sources must be opened before the URL and HWB queries below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		urlDataSource = new URLDataSource(this);
		serviceAreaDatasource = new ServiceAreaDataSource(this);
		serviceAreaUpdateDatasource = new ServiceAreaUpdateDataSource(this);
		serialStatusDatasource = new SerialStatusDataSource(this);
		userDataSource = new UserDataSource(this);
		hwbDatasource = new HWBDataSource(this);
		relationshipDatasource = new RelationshipDataSource(this);
		refreshDatasource = new RefreshDataSource(this);
		
		urlDataSource.open();
		serviceAreaDatasource.open();
		serviceAreaUpdateDatasource.open();
		serialStatusDatasource.open();
		userDataSource.open();
		hwbDatasource.open();
		relationshipDatasource.open();
		refreshDatasource.open();
		version = (TextView) findViewById(R.id.version);
		TelephonyManager mngr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		// The URL row with id 1 supplies the server base path. Every request URL is this path plus
		// an endpoint name, so it must be set before confirmation runs.
		DeliveryConstants.URLPATH = urlDataSource.getURLById(1).getUrl();
		// The device id is kept both globally and in stringIMEI, which the validation requests
		// send.
		DeliveryConstants.IMEI = deviceId(mngr);
		stringIMEI = DeliveryConstants.IMEI;
		
		try {
		    PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		    String v = pInfo.versionName;
		    version.setText(v);
		    // Drops the first character of the version name before it is sent to the server, e.g.
		    // "v1.4" becomes "1.4".
		    DeliveryConstants.VERSION = v.substring(1);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		    System.out.println(e);
		}
		
		List<HWB> h = hwbDatasource.getAllHWB();
		// Any HWB row means delivery data is on the device, so a login against the local user
		// table is required before continuing.
		if(h.size()>0){
			AlertDialog.Builder alert = new AlertDialog.Builder(SplashScreenActivity.this);
	    	alert.setCancelable(false);
			alert.setTitle("Access");
			
			LinearLayout layout = new LinearLayout(context);
		    layout.setOrientation(LinearLayout.VERTICAL);
		    
		    TextView usernameView = new TextView(this);
    		final EditText usernameText = new EditText(this);
    		usernameView.setText("Username");
    		usernameView.setGravity(Gravity.CENTER);
    		usernameText.setGravity(Gravity.CENTER);
    		layout.addView(usernameView);
		    layout.addView(usernameText);
	    
		    TextView passwordView = new TextView(this);
		    final EditText passwordText = new EditText(context);
		    passwordView.setText("Password");
		    passwordView.setGravity(Gravity.CENTER);
		    passwordText.setGravity(Gravity.CENTER);
		    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    TextView space = new TextView(this);
		    space.setGravity(Gravity.CENTER);
		    space.setText("");
		    layout.addView(passwordView);
		    layout.addView(passwordText);
		    layout.addView(space);
	    
		    alert.setView(layout);
    		
		    // The button is given a null listener here and a real one after show(). A listener set
		    // directly on the button does not auto-dismiss the dialog, so a failed login leaves
		    // the dialog open for another try.
		    alert.setPositiveButton("Log-in", null);
		    final AlertDialog alertDialog = alert .create();
		    alertDialog.show();
		    
		    // getButton only returns the button once the dialog has been shown, which is why this
		    // comes after show().
		    Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		    theButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick( View v ) {
		            User u = userDataSource.getUserByUsernamePassword(usernameText.getText().toString(),passwordText.getText().toString());
		            // A matched user has a positive id; any other id is treated as a failed login
		            // and only a toast is shown.
		            if(u.getId()>0){
		            	Toast.makeText(context, "You have been successfully logged in", Toast.LENGTH_LONG).show();
		        	
		            	alertDialog.cancel();
		            	new Handler().postDelayed(new Runnable() {
		                    @Override
		                    public void run() {
		                        confirmation();
		                    }
		                }, SPLASH_TIME_OUT);
		            }else{
		            	Toast.makeText(context, "Invalid Username and Password", Toast.LENGTH_LONG).show();
		            }
		        }
		    });
		}else{
		
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                confirmation();
            }
        }, SPLASH_TIME_OUT);
		}
	}
	
    
	
	/**
	 * The device id, or "" on a device without telephony or without the phone state permission.
	 */
	static String deviceId(TelephonyManager mngr) {
		try {
			String deviceId = mngr.getDeviceId();
			return deviceId == null ? "" : deviceId;
		} catch (SecurityException e) {
			System.out.println(e);
			return "";
		}
	}

	/**
	 * Forces a refresh when any of the three lookup tables is empty, first recording the current
	 * time in the refresh table. Otherwise it shows a Yes/No dialog that includes the stored
	 * last-update time. Yes starts the connectivity probe; No goes straight to the main screen
	 * with the existing data.
	 */
	public void confirmation(){
		if(serviceAreaDatasource.getServiceAreaCount()==0 || serialStatusDatasource.getSerialStatusCount()==0 || relationshipDatasource.getAllRelationship().size() == 0){
			 // hh is a 12-hour field, so the trailing a adds the AM/PM marker needed to read the
			 // time unambiguously.
			 String nd = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss a").format(new Date());
        	 // When any refresh row exists, the row with id 1 is updated; otherwise a new row is
        	 // created.
        	 if(refreshDatasource.getAllRefresh().size()>0){
        		 refreshDatasource.updateRefresh(1L, nd);
        	 }else{
        		 refreshDatasource.createRefresh(nd);
        	 }
			
        	 new Handler().postDelayed(new Runnable() {
                 @Override
                 public void run() {
                     new CheckInternetTask().execute("");
                 }
             }, 100);
         
		}else{

			 // Row id 1 of the update table holds the dateTime saved by the last
			 // downloadServiceArea run.
			 ServiceAreaUpdate sau = serviceAreaUpdateDatasource.getServiceAreaUpdateById(1);
				final AlertDialog.Builder alert = new AlertDialog.Builder(context);
		    	alert.setCancelable(false);
				alert.setTitle("Confirm Update");
				alert.setMessage("Do you want to update device data? \n"+
						"Records last updated: "+sau.getDateTime());
				
				// The later setNegativeButton call replaces this listener. The No action is
				// attached to the shown button further down, like Yes.
				alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					  	}
					});
			    alert.setPositiveButton("Yes", null);
			    alert.setNegativeButton("No", null);
			    final AlertDialog alertDialog = alert .create();
			    alertDialog.show();
			    Button theButton1 = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
			    // Yes dismisses the prompt and posts CheckInternetTask after 100 ms on the main
			    // thread.
			    theButton1.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick( View v ) {
			        	alertDialog.dismiss();
			        	new Handler().postDelayed(new Runnable() {
			                @Override
			                public void run() {
			                    new CheckInternetTask().execute("");
			                }
			            }, 100);
			        }
			    });
			    
			    Button theButton2 = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			    theButton2.setOnClickListener(new View.OnClickListener() {
			        @Override
			        public void onClick( View v ) {
			        	alertDialog.dismiss();
			        	goToMainPage();
			        }
			    });
		}
	}
	
	/**
	 * CLEAR_TOP plus finish leaves no splash screen behind DeliveryManifestActivity on the back
	 * stack.
	 */
	private void goToMainPage(){
		Intent i = new Intent(this, DeliveryManifestActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
	}
	
	/**
	 * Sends the device id and version to validateIMEI and branches on the reply. valid goes to
	 * beginUpdate2. outdated opens popupVersion. invalid, inactive and any other value go to the
	 * main page, with a toast for the first two. Each exception path shows a toast, cancels the
	 * validating dialog and goes to the main page.
	 */
	public void validateUpdate(){
		boolean valid = false;
		boolean versionProblem = false;
		GetXMLTask task0 = new GetXMLTask();
        METHOD = "validateIMEI.htm";
	    task0.execute(DeliveryConstants.URLPATH+METHOD);
	    try {
			// get() waits for the request on the main thread, so the wait is bounded like the main
			// screen's validation. A null array (no response) leaves valid false and leads to the
			// main page.
			mainJsonArray = task0.get(2000, TimeUnit.MILLISECONDS);
			if(mainJsonArray != null){
				// Only the first element's isValid is read. An empty array makes getJSONObject(0)
				// throw JSONException, which takes the E3 branch.
				String isValid = mainJsonArray.getJSONObject(0).getString("isValid");
				if(isValid.equals("valid")){
					valid=true;
				}else if(isValid.equals("invalid")){
					valid = false;
					Toast.makeText(context, "Device is not registered in the system", Toast.LENGTH_LONG).show();
					
					
				}else if(isValid.equals("inactive")){
					valid = false;
					Toast.makeText(context, "Device is not active in the system", Toast.LENGTH_LONG).show();
					
				}else if(isValid.equals("outdated")){
					valid = false;
					versionProblem = true;
				}
			}
		} catch (InterruptedException e) {
			Toast.makeText(context, "E1: "+e, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			alertValidateDialog.cancel();
			goToMainPage();
			return;
		} catch (ExecutionException e) {
			Toast.makeText(context, "E2: "+e, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			alertValidateDialog.cancel();
			goToMainPage();
			return;
		} catch (JSONException e) {
			Toast.makeText(context, "E3: "+e, Toast.LENGTH_LONG).show();
			e.printStackTrace();
			alertValidateDialog.cancel();
			goToMainPage();
			return;
		} catch (TimeoutException e) {
			Toast.makeText(context, "Unable to connect to server due to poor connection.", Toast.LENGTH_LONG).show();
			alertValidateDialog.cancel();
			goToMainPage();
			return;
		}
	    
	    if(valid){
	    	alertValidateDialog.cancel();
	    	beginUpdate2();
	    }else{
	    	// In the outdated case the validating dialog is not cancelled, and the update prompt
	    	// appears on top of it.
	    	if(versionProblem){
	    		popupVersion();
		    }else{
		    	alertValidateDialog.cancel();
		    	goToMainPage();
		    }
	    }
	}
	
	/**
	 * Shows a non-cancelable prompt whose button opens the app's store page through the market
	 * scheme. When no activity handles that scheme, ActivityNotFoundException triggers the web
	 * address instead. The click listener is set on the button itself, so the prompt stays up
	 * after the store opens.
	 */
	public void popupVersion(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Update");
		alertDialogBuilder.setMessage(" A new version is available \n"+
                        				" in Google Playstore.").setCancelable(false);
		alertDialogBuilder.setPositiveButton("Update", null);
		AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		theButton.setOnClickListener(new View.OnClickListener() {
 	        @Override
 	        public void onClick( View v ) {
 	        	final String appPackageName = getPackageName();
 	        	try {
 	        	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
 	        	} catch (ActivityNotFoundException anfe) {
 	        	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
 	        	}
 	        }
 	    });
	}
	
	/**
	 * Shows the download dialog and starts GetXMLTask2, which fetches all three lookup lists in
	 * one background run. Its onPostExecute then chains into downloadServiceArea.
	 */
	private void beginUpdate2(){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setCancelable(false);
		alert.setTitle("Downloading");
		alert.setMessage("Please wait...");
		alertDownloadDialog = alert.create();
	    alertDownloadDialog.show();
    	GetXMLTask2 task1 = new GetXMLTask2();
	    task1.execute("aa");
	}
	
	/**
	 * Starts three separate GetXMLTask requests, then after 100 ms blocks on get() for each on the
	 * main thread. downloadServiceArea runs unless all three results are null. Any exception goes
	 * to the main page.
	 */
	private void beginUpdate(){
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		alert.setCancelable(false);
		alert.setTitle("Downloading");
		alert.setMessage("Please wait...");
		alertDownloadDialog = alert.create();
	    alertDownloadDialog.show();
		
		
		GetXMLTask task1 = new GetXMLTask();
		GetXMLTask task2 = new GetXMLTask();
        GetXMLTask task3 = new GetXMLTask();
        // Each URL is built at its execute call, so reusing METHOD for the next endpoint does not
        // affect the request already started.
        METHOD = "getRelationship.htm";
        task3.execute(DeliveryConstants.URLPATH+METHOD);
        METHOD = "getServiceAreas.htm";
        task2.execute(DeliveryConstants.URLPATH+METHOD);
        METHOD = "getDeliveryStatusTypes.htm";
        task1.execute(DeliveryConstants.URLPATH+METHOD);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            	try {
    				mainJsonArray3 = task3.get();
    				mainJsonArray2 = task2.get();
    				mainJsonArray1 = task1.get();
    				alertDownloadDialog.cancel();
    				// Only the all-null case skips the import; with one or two lists missing,
    				// downloadServiceArea still runs.
    				if(mainJsonArray2 == null && mainJsonArray1 == null && mainJsonArray3 == null){
    					goToMainPage();
    				}else{
    					new downloadServiceArea().execute("");
    				}
    				
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    				goToMainPage();
    				alertDownloadDialog.cancel();
    			} catch (ExecutionException e) {
    				e.printStackTrace();
    				goToMainPage();
    				alertDownloadDialog.cancel();
    			}catch (Exception e) {
    				e.printStackTrace();
    				goToMainPage();
    				alertDownloadDialog.cancel();
    			}
            }
        }, 100);
	}
	
	/**
	 * Keeps the deliveries whose every HWB has a positive status id. For example, three HWBs with
	 * statuses 2, 0 and 5 give statHwb 2, which is not 3, so that delivery is skipped. A delivery
	 * with no HWBs counts as complete because 0 equals 0. Completed deliveries are uploaded after
	 * authentication when a network is connected; otherwise the main page opens with a fade.
	 */
	public void updateCompleteManifest(){
		List<Delivery> dellist = deliveryDatasource.getAllDelivery();
		List<Delivery> finaldellist = new ArrayList<Delivery>();
		for(Delivery d: dellist){
			List<HWB> hwblist = hwbDatasource.getHWBByDeliveryId(d.getId());
			int statHwb = 0;
			for (HWB h: hwblist){
				if(h.getStatusId() > 0){
					statHwb++;
				}
			}
			if(statHwb == hwblist.size()){
				finaldellist.add(d);
			}
		}
		// isConnectedToInternet only checks the device's network state, not whether the server
		// answers.
		if(isConnectedToInternet() && finaldellist.size()>0){
			deliveries.addAll(finaldellist);
			showAuthentication(finaldellist);
		}else{
			Intent i = new Intent(this, DeliveryManifestActivity.class);
	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	        finish();
	        overridePendingTransition(R.layout.activityfadein, R.layout.splashfadeout);
		}
	}
	
	/**
	 * Prompts for server credentials before uploading. Update stores the typed values in the
	 * shared fields, then blocks on validateUserV2 with no timeout. valid dismisses the dialog and
	 * runs updateManifests. invalid shows a toast and clears both inputs. Any other reply or
	 * exception leaves the dialog open. Cancel returns to the main page.
	 */
	public void showAuthentication(final List<Delivery> deliveryList){
		AlertDialog.Builder alert = new AlertDialog.Builder(SplashScreenActivity.this);
    	alert.setCancelable(false);
		alert.setTitle("Access");
		alert.setMessage("Enter Username and Password");
		LinearLayout layout = new LinearLayout(context);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    
	    TextView usernameView = new TextView(this);
		final EditText usernameText = new EditText(this);
		usernameView.setText("Username");
		usernameView.setGravity(Gravity.CENTER);
		usernameText.setGravity(Gravity.CENTER);
		layout.addView(usernameView);
	    layout.addView(usernameText);
    
	    TextView passwordView = new TextView(this);
	    final EditText passwordText = new EditText(context);
	    passwordView.setText("Password");
	    passwordView.setGravity(Gravity.CENTER);
	    passwordText.setGravity(Gravity.CENTER);
	    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    TextView space = new TextView(this);
	    space.setGravity(Gravity.CENTER);
	    space.setText("");
	    layout.addView(passwordView);
	    layout.addView(passwordText);
	    layout.addView(space);
    
	    alert.setView(layout);
		// This button uses the builder's listener, so it dismisses the dialog before moving to the
		// main page.
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		  		Intent i = new Intent(SplashScreenActivity.this, DeliveryManifestActivity.class);
		        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        finish();
		        overridePendingTransition(R.layout.activityfadein, R.layout.splashfadeout);
		  	}
		});
		alert.setPositiveButton("Update", null);
	    final AlertDialog alertDialog = alert .create();
	    alertDialog.getWindow().setLayout(10, 10);
	    alertDialog.show();
	    
	    Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    theButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick( View v ) {
	        	// Concatenating with a string turns the Editable contents into a String; these
	        	// fields must be set before the task executes because getHttpConnection reads
	        	// them.
	        	stringUsername = ""+usernameText.getText();
	    		stringPassword = ""+passwordText.getText();
	    		METHOD = "validateUserV2.htm";
	    		GetXMLTask task = new GetXMLTask();
	    		task.execute(DeliveryConstants.URLPATH+METHOD);
	    		try {
					mainJsonArray = task.get();
					
					String isValid = mainJsonArray.getJSONObject(0).getString("isValid");
					if(isValid.equals("valid")){
						alertDialog.dismiss();
						updateManifests(deliveryList);
					}else if(isValid.equals("invalid")){
						Toast toast = Toast.makeText(context, "Invalid User.",Toast.LENGTH_LONG);
						toast.show();
						usernameText.setText("");
						passwordText.setText("");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        }
	    });
	}
	

	/**
	 * Uploads each delivery with one request and keeps three counters for the summary toast.
	 * Successful and already-updated deliveries are removed locally with their HWBs, pictures and
	 * serials. Failed ones stay, so updateCompleteManifest will offer them again on a later
	 * launch. A delivery whose request throws stays too and is counted nowhere; e.g. success,
	 * failed and exception give Updated 1, Already Updated 0, Failed 1.
	 */
	public void updateManifests(List<Delivery> deliveryList){
		METHOD = "updateDeliveryStatusV2.htm";
		
		int updatedCount = 0;
		int alreadyUpdatedCount = 0;
		int failedCount = 0;
		for(Delivery delivery: deliveryList){
			// Fresh lists per delivery, so each request carries only that delivery's HWB strings.
			images = new ArrayList<String>();
			pictures = new ArrayList<String>();

			hwbs = hwbDatasource.getHWBByDeliveryId(delivery.getId());
			deliveryManifestNo = delivery.getManifestNo();
			
			for (HWB hwb : hwbs) {
				Picture picture = pictureDatasource.getPictureByhwbId(hwb.getId());
				// The stored picture is decoded and re-encoded as JPEG at quality 100, then Base64
				// with DEFAULT flags, which inserts line breaks into the encoded text.
				Bitmap bmp2 = BitmapFactory.decodeByteArray(picture.getImage(), 0, picture.getImage().length);
				ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
				bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
				byte[] imageBytes2 = baos2.toByteArray();
				String encodedImage2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);

				Signature signature = signatureDataSource.getSignatureByhwbId(hwb.getId());
				Bitmap bmp1 = BitmapFactory.decodeByteArray(signature.getImage(), 0, signature.getImage().length);
				ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
				bmp1.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
				byte[] imageBytes1 = baos1.toByteArray();
				String encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
				
				// The status row is looked up by the HWB's local status id, and that row's
				// statusId is the value sent.
				SerialStatus st = serialStatusDatasource.getSerialStatusById(hwb.getStatusId());
				
				// Eleven fields joined by a five-semicolon separator in fixed positions: HWB
				// number, timestamp, status, TC amount, OR number, recipient, remarks, longitude,
				// latitude, signature image, picture image. For example "A" and "B" become
				// "A;;;;;B". Reordering changes what each position carries.
				String imageString =	hwb.getHWBNo() +";;;;;"+
										hwb.getTimestamp()+ ";;;;;"+
										st.getStatusId() +";;;;;"+
										hwb.getTcAmount() +";;;;;"+
										hwb.getOrNumber() +";;;;;"+										
										hwb.getRecipient() +";;;;;"+
										hwb.getRemarks() +";;;;;"+
										signature.getLon() +";;;;;"+
										signature.getLat() +";;;;;"+
										encodedImage1+";;;;;"+
										encodedImage2;
										
				images.add(imageString);
			}
			
			// The request uses the manifest number and images set above, and get() blocks the
			// calling thread until it returns.
			GetXMLTask task2 = new GetXMLTask();
            task2.execute(DeliveryConstants.URLPATH+METHOD);
            try {
				mainJsonArray = task2.get();
				// The reply's first element holds the result string under "success". Only the
				// exact values success, failed and "Manifest already updated." are acted on.
				String isUpdated = mainJsonArray.getJSONObject(0).getString("success");
				if(isUpdated.equals("success")){
					updatedCount++;
					deliveryDatasource.deleteDelivery(delivery);
					
					for(HWB h: hwbs){
						Picture picToDel = pictureDatasource.getPictureByhwbId(h.getId());
						pictureDatasource.deletePicture(picToDel);
						// The HWB id is turned into an int through its string form, as
						// getSerialsByHwb requires.
						List<Serial> serials = serialDatasource.getSerialsByHwb(Integer.parseInt(h.getId()+""));
						for(Serial s : serials){
							serialDatasource.deleteSerial(s);
						}
						hwbDatasource.deleteHWB(h);
					}
					
				}else if(isUpdated.equals("failed")){
					failedCount++;
				}else if(isUpdated.equals("Manifest already updated.")){
					alreadyUpdatedCount++;
					deliveryDatasource.deleteDelivery(delivery);
					
					for(HWB h: hwbs){
						Picture picToDel = pictureDatasource.getPictureByhwbId(h.getId());
						pictureDatasource.deletePicture(picToDel);
						List<Serial> serials = serialDatasource.getSerialsByHwb(Integer.parseInt(h.getId()+""));
						for(Serial s : serials){
							serialDatasource.deleteSerial(s);
						}
						hwbDatasource.deleteHWB(h);
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// The summary is shown and logged before the main page opens, whatever the counts are.
		Toast.makeText(context, " Updated: "+updatedCount +"\n Already Updated: "+
				alreadyUpdatedCount+" \n Failed: "+failedCount, Toast.LENGTH_LONG).show();
		System.out.println(" Updated: "+updatedCount +"\n Already Updated: "+
				alreadyUpdatedCount+" \n Failed: "+failedCount);
		Intent i = new Intent(this, DeliveryManifestActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        overridePendingTransition(R.layout.activityfadein, R.layout.splashfadeout);
	}
	
	/**
	 * Returns true when any network reported by the connectivity service is in the CONNECTED
	 * state, and false when there is no service or no connected network.
	 */
	public boolean isConnectedToInternet(){
        ConnectivityManager connectivity = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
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
	 * Single-use background request. doInBackground sends each given URL in turn and returns only
	 * the last response. If an IOException or JSONException occurs, the last value stored in resp
	 * is returned, which is null when no request finished. Callers read the result through get(),
	 * because onPostExecute does nothing.
	 */
	private class GetXMLTask extends AsyncTask<String, JSONArray, JSONArray> {
		private JSONArray resp;
		@Override
		protected JSONArray doInBackground(String... urls) {
		    try {
		    	for (String url : urls) {
		    		resp = getHttpConnection(url);
		    	}
		    }
		    catch (IOException e) {
		    	e.printStackTrace();
		    }catch (JSONException e) {
		    	e.printStackTrace();
		    }
		    return resp;
		}
		
		/**
		 * Chooses the endpoint by URL suffix, adds that endpoint's parameters from the activity
		 * fields and extracts its named array. A URL matching no suffix returns null. In the
		 * lookup and validateIMEI branches a NullPointerException while reading the reply is
		 * caught and also yields null.
		 */
		private JSONArray getHttpConnection(String urlString) throws IOException, JSONException {
			// Writes the activity's shared json field, so concurrent tasks overwrite each other's
			// last response object.
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    JSONArray jArray = null;
		    if(urlString.endsWith("updateDeliveryStatusV2.htm")){
		    	// The manifest number is upper-cased only for the upload; the serial-number
		    	// request sends it unchanged.
		    	nameValuePairs.add(new BasicNameValuePair("manifestNo", deliveryManifestNo.toUpperCase()));
		    	nameValuePairs.add(new BasicNameValuePair("stationCode", ""));
		    	nameValuePairs.add(new BasicNameValuePair("username", stringUsername));
		    	// images is sent as the list's string form, which wraps the entries in brackets
		    	// and separates them with a comma and a space.
		    	nameValuePairs.add(new BasicNameValuePair("images", images+""));
		    	nameValuePairs.add(new BasicNameValuePair("pictures", pictures+""));
		    	json = jParser.makeHttpRequest(urlString, "POST", nameValuePairs);
				jArray = json.getJSONArray("isUpdated");
		    }else if(urlString.endsWith("getManifestSerialNos.htm")){
		    	nameValuePairs.add(new BasicNameValuePair("manifestNo", deliveryManifestNo));
		    	json = jParser.makeHttpRequest(urlString, "POST", nameValuePairs);
				jArray = json.getJSONArray("serialList");
		    }else if(urlString.endsWith("validateUserV2.htm")){
		    	nameValuePairs.add(new BasicNameValuePair("username", stringUsername));
		    	nameValuePairs.add(new BasicNameValuePair("password", stringPassword));
		    	nameValuePairs.add(new BasicNameValuePair("imei", stringIMEI));
		    	json = jParser.makeHttpRequest(urlString, "POST", nameValuePairs);
				jArray = json.getJSONArray("isValid");
		    }else if(urlString.endsWith("validateIMEI.htm")){
		    	try{
		    		nameValuePairs.add(new BasicNameValuePair("imei", stringIMEI));
			    	nameValuePairs.add(new BasicNameValuePair("version", DeliveryConstants.VERSION));
			    	json = jParser.makeHttpRequest(urlString, "POST", nameValuePairs);
					jArray = json.getJSONArray("isValid");
		    	}catch(NullPointerException e){
		    		System.out.println("validateIMEI NULL");
		    	}
		    }else if(urlString.endsWith("getServiceAreas.htm")){
		    	try{
		    		json = jParser.makeHttpRequest(urlString, "POST", nameValuePairs);
					jArray = json.getJSONArray("serviceAreaList");
		    	}catch(NullPointerException e){
		    		System.out.println("getServiceAreas NULL");
		    	}
				
		    }else if(urlString.endsWith("getDeliveryStatusTypes.htm")){
		    	try{
		    		json = jParser.makeHttpRequest(urlString, "POST", nameValuePairs);
					jArray = json.getJSONArray("statusList");
		    	}catch(NullPointerException e){
		    		System.out.println("getDeliveryStatusTypes NULL");
		    	}
		    }else if(urlString.endsWith("getRelationship.htm")){
		    	try{
		    		json = jParser.makeHttpRequest(urlString, "POST", nameValuePairs);
					jArray = json.getJSONArray("result");
		    	}catch(NullPointerException e){
		    		System.out.println("getRelationship NULL");
		    	}
		    }
		    return jArray;
		}
		
		
		/**
		 * Progress is never published; results are consumed through get() instead.
		 */
		protected void onProgressUpdate(JSONArray... progress) {
		}
		
		@Override
		protected void onPostExecute(JSONArray jArray) {
		}
	}
	
	/**
	 * Fetches the three lookup lists in one background run and stores them straight into the
	 * activity's array fields. The returned value is always null; completion is signalled by
	 * onPostExecute.
	 */
	private class GetXMLTask2 extends AsyncTask<String, JSONArray, JSONArray> {
		private JSONArray resp;
		@Override
		protected JSONArray doInBackground(String... urls) {
		    try {
		    	for (String url : urls) {
		    		resp = getHttpConnection(url);
		    	}
		    }
		    catch (IOException e) {
		    	e.printStackTrace();
		    }catch (JSONException e) {
		    	e.printStackTrace();
		    }
		    return resp;
		}
		
		// Fetches all three lookup lists into the activity fields; the argument is ignored.
		private JSONArray getHttpConnection(String urlString) throws IOException, JSONException {
			json = new JSONObject();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
		    JSONArray jArray = null;
		    
		    // The three requests run in sequence. A NullPointerException on one leaves its field
		    // as it was, which is an empty array unless an earlier download filled it. An
		    // IOException or JSONException skips the remaining requests and reaches
		    // doInBackground's catch.
		    try{
		    	json = jParser.makeHttpRequest(DeliveryConstants.URLPATH+"getServiceAreas.htm", "POST", nameValuePairs);
		    	mainJsonArray2 = json.getJSONArray("serviceAreaList");
	    	}catch(NullPointerException e){
	    		System.out.println("getServiceAreas NULL");
	    	}
			
		    try{
		    	json = jParser.makeHttpRequest(DeliveryConstants.URLPATH+"getRelationship.htm", "POST", nameValuePairs);
		    	mainJsonArray3 = json.getJSONArray("result");
	    	}catch(NullPointerException e){
	    		System.out.println("getRelationship NULL");
	    	}
		    
		    try{
		    	json = jParser.makeHttpRequest(DeliveryConstants.URLPATH+"getDeliveryStatusTypes.htm", "POST", nameValuePairs);
		    	mainJsonArray1 = json.getJSONArray("statusList");
	    	}catch(NullPointerException e){
	    		System.out.println("getDeliveryStatusTypes NULL");
	    	}
		    
		    return jArray;
		}
		
		
		protected void onProgressUpdate(JSONArray... progress) {
		}
		
		@Override
		protected void onPostExecute(JSONArray jArray) {
			// onPostExecute runs on the main thread after all three fields are written, so
			// downloadServiceArea reads complete data.
			alertDownloadDialog.cancel();
			new downloadServiceArea().execute("");
		}
	}
	
	/**
	 * Replaces the relationship, serial status and service area tables from the downloaded arrays,
	 * advancing one progress bar across all three. Element 0 of each array carries the record
	 * count under "length" and is also read as the first record. Whatever happens, onPostExecute
	 * dismisses the progress dialog and opens the main page.
	 */
	private class downloadServiceArea extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... params) {
			// All counts and the dateTime are read before any table is touched. So an empty array
			// throws JSONException at getJSONObject(0) and leaves every local table and the update
			// time unchanged.
			if(mainJsonArray2!=null || mainJsonArray1!=null || mainJsonArray3!=null){
				try { 
					int serviceAreaCount = Integer.parseInt(mainJsonArray2.getJSONObject(0).getString("length"));
					int deliveryStatusCount = Integer.parseInt(mainJsonArray1.getJSONObject(0).getString("length"));
					int relationshipCount = Integer.parseInt(mainJsonArray3.getJSONObject(0).getString("length"));
					
					String dateTime = mainJsonArray2.getJSONObject(0).getString("dateTime");
					ServiceAreaUpdate sau = serviceAreaUpdateDatasource.getServiceAreaUpdateById(1);
					// An id of 0 means no update row exists yet, so one is created; otherwise the
					// existing row gets the new time.
					if(sau.getId()==0){
						serviceAreaUpdateDatasource.createServiceAreaUpdate(dateTime);
					}else{
						serviceAreaUpdateDatasource.updateServiceAreaUpdate(sau.getId(),dateTime);
					}
						
					// The bar spans all three lists, e.g. 10 service areas, 5 statuses and 3
					// relationships give a maximum of 18. count then runs 1 to 3, 4 to 8 and 9 to
					// 18 across the loops below.
					progress.setMax(serviceAreaCount+deliveryStatusCount+relationshipCount);
					int count = 0;
					
					//Insert Relationship
					relationshipDatasource.dropRelationshipDatabase();
					relationshipDatasource.createRelationshipDatabase();
					List<Relationship> rl = new ArrayList<Relationship>();
					Relationship r = new Relationship();
					for(int i=0;i<relationshipCount;i++){
						count++;
						progress.setProgress(count);
						r = new Relationship();
						r.setName(mainJsonArray3.getJSONObject(i).getString("relation"));
						rl.add(r);
					}
					if(rl.size()>0){ 
						relationshipDatasource.addRelationshipBulk(rl);
					}

					//Insert Serial Status
					serialStatusDatasource.dropSerialStatusDatabase();
					serialStatusDatasource.createSerialStatusDatabase();
					List<SerialStatus> ssl = new ArrayList<SerialStatus>();
					SerialStatus ss = new SerialStatus();
					for(int i=0;i<deliveryStatusCount;i++){
						count++;
						progress.setProgress(count);
						ss = new SerialStatus();
						
						int isDelivered = 0;
						// Only the exact string "true" marks a status as delivered (1); anything
						// else stores 0.
						if(mainJsonArray1.getJSONObject(i).getString("isDelivered")
								.equals("true")){
							isDelivered = 1;
						}
						// A non-numeric id throws NumberFormatException, which is caught below and
						// ends the import at this point.
						ss.setStatusId(Integer.parseInt(mainJsonArray1.getJSONObject(i).getString("id")));
						ss.setCode(mainJsonArray1.getJSONObject(i).getString("code"));
						ss.setIsDelivered(isDelivered);
						ss.setOperation(mainJsonArray1.getJSONObject(i).getString("operationName"));
						ssl.add(ss);
					}
					if(ssl.size()>0){ 
						serialStatusDatasource.addSerialStatusBulk(ssl);
					}

					//Create Service Area
					serviceAreaDatasource.dropSerialStatusDatabase();
					serviceAreaDatasource.createServiceAreaDatabase();
					List<ServiceArea> sal = new ArrayList<ServiceArea>();
					ServiceArea sa = new ServiceArea();
					ContentValues cv = new ContentValues();
					for(int i=0;i<serviceAreaCount;i++){
						count++;
						 progress.setProgress(count);
						sa = new ServiceArea();
						sa.setCountry(mainJsonArray2.getJSONObject(i).getString("country")); 
						sa.setRegion(mainJsonArray2.getJSONObject(i).getString("region"));
						sa.setCity(mainJsonArray2.getJSONObject(i).getString("city"));
						sa.setBarangay(mainJsonArray2.getJSONObject(i).getString("barangay"));
						sa.setStreet(mainJsonArray2.getJSONObject(i).getString("street"));
						sa.setRate(mainJsonArray2.getJSONObject(i).getDouble("rate"));
						sa.setNotes(mainJsonArray2.getJSONObject(i).getString("notes"));
						sa.setStation(mainJsonArray2.getJSONObject(i).getString("station"));
						sa.setCode(mainJsonArray2.getJSONObject(i).getString("stationCode"));
						sa.setAddress(mainJsonArray2.getJSONObject(i).getString("address"));
						sa.setOic(mainJsonArray2.getJSONObject(i).getString("oic"));
						sa.setContactNo(mainJsonArray2.getJSONObject(i).getString("contactNo"));
						sa.setAm(mainJsonArray2.getJSONObject(i).getString("am"));
						sa.setPm(mainJsonArray2.getJSONObject(i).getString("pm"));
						sa.setZip(mainJsonArray2.getJSONObject(i).getString("zip"));
						sa.setType(mainJsonArray2.getJSONObject(i).getString("type"));
						sa.setProvince(mainJsonArray2.getJSONObject(i).getString("province"));
						sal.add(sa);
					}
					if(sal.size()>0){ 
						serviceAreaDatasource.createServiceBulk(sal);
					}
					
					// Both exits return the same string, so onPostExecute does not distinguish a
					// full import from one stopped by an exception.
					return "Executed";
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			progress.dismiss();
			goToMainPage();
		}
		
		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the shared progress field exists
			// when the import starts updating it.
			progress = new ProgressDialog(context);
			progress.setMessage("Updating Data...");
		    progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		    progress.setIndeterminate(false);
		    progress.setProgress(0);
		    progress.setTitle("Please wait");
		    progress.show();
		    progress.setCancelable(false);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {}
	}
	
	/**
	 * Probes the server before validation. When the active network is connected, it opens the base
	 * URL with 5-second connect and read timeouts and passes only on HTTP 200. The result is
	 * returned as the string "true" or "false".
	 */
	class CheckInternetTask extends AsyncTask<String, Void, String> {
		private Exception exception;

		protected String doInBackground(String... urls) {
			 ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			 NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			 boolean success=false;
			 if (networkInfo != null && networkInfo.isConnected()) {
				  try {
						 URL url = new URL(DeliveryConstants.URLPATH);
						 HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
						 urlc.setRequestProperty("User-Agent", "Test");
						 urlc.setRequestProperty("Connection", "close");
						 urlc.setConnectTimeout(5000);
						 urlc.setReadTimeout(5000);
						 urlc.connect();
						 // Any other status, such as a redirect or 404, counts as unreachable.
						 if(urlc.getResponseCode() == 200){
						     success=true;
						 }else{
						         success=false;
						 }
						 urlc.disconnect();
						} catch (IOException e) {
						        // server unreachable: reported as no connection
						}
			 } else {
				 success = false;
			 }
			    return success+"";
		}

		/**
		 * On success, shows the validating dialog and runs validateUpdate 100 ms later on the main
		 * thread. On failure, isConnectedToInternet picks between the no-network toast and the
		 * poor-connection toast, then the main page opens.
		 */
		protected void onPostExecute(String result) {
			if(result.toLowerCase().trim().equals("true")){
				
				 AlertDialog.Builder alert = new AlertDialog.Builder(context);
		    	 alert.setCancelable(false);
		 		 alert.setTitle("Validating");
		 		 alert.setMessage("Please wait...");
		 		 alertValidateDialog = alert.create();
		 		 alertValidateDialog.show();
		 		 
	        	 new Handler().postDelayed(new Runnable() {
		             @Override
		             public void run() {
		            	 validateUpdate();
		             }
		         }, 100);
		         
			}else{
				
				if(!isConnectedToInternet()){
					Toast.makeText(context, "Check Internet Connection.", Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context, "Unable to connect to server due to poor connection.", Toast.LENGTH_LONG).show();
				}
				goToMainPage();
			}
		}
		
		@Override
		protected void onPreExecute() {
			
		}
	}
	
	/**
	 * Maps only the source name "itrc.png" to the logo drawable, with fixed bounds of 450 by 130
	 * pixels. Any other source returns null.
	 */
	private class ImageGetter implements Html.ImageGetter {
	     @Override
	     public Drawable getDrawable(String source) {
	    	int id = 0;
	         Drawable drawable = null;
	         if (source.equals("itrc.png"))
	             id = R.drawable.itrc_logo1;
	         if (id != 0) {
	             drawable = getResources().getDrawable(id);
	             drawable.setBounds(0, 0, 450, 130);
	         }
	         return drawable;
	     }
	}
}
