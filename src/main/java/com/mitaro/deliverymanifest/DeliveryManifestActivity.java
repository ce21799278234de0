/*
 * Shows the app's home screen: totals of stored deliveries and HWBs, per-delivery breakdowns in
 * dialogs, and buttons that open the other screens. While the screen is resumed, a Handler task
 * polls every 20 seconds. When HWBs with a recorded status exist and the server answers, the task
 * validates the device IMEI and then asks the user to log in before those HWBs are uploaded. Each
 * upload turns an HWB's status, text fields, signature and photos into a ';;;;;'-separated record
 * that GetXMLTask or GetXMLTask2 posts. Confirmed HWBs are then deleted locally with their
 * pictures, signatures and serials. The requests read the static METHOD, the credentials, the
 * IMEI, the manifest number and the images list from activity fields, so these must be set before
 * a task executes.
 */
package com.mitaro.deliverymanifest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.PictureDataSource;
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
import com.mitaro.deliverymanifest.domain.Serial;
import com.mitaro.deliverymanifest.domain.SerialStatus;
import com.mitaro.deliverymanifest.domain.ServiceAreaUpdate;
import com.mitaro.deliverymanifest.domain.Signature;
import com.mitaro.deliverymanifest.domain.URL;
import com.mitaro.deliverymanifest.domain.User;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "DefaultLocale" })
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class DeliveryManifestActivity extends Activity implements ZBarConstants {
	
	// Holds the activity itself so that anonymous listeners and the inner tasks can build views,
	// dialogs and intents without writing DeliveryManifestActivity.this.
	private Context context = this;
	private SerialStatusDataSource serialStatusDatasource;
	private SerialTempDataSource serialTempDatasource;
	private URLDataSource urlDataSource;
	private DeliveryDataSource deliveryDatasource;
	private HWBDataSource hwbDatasource;
	private ServiceAreaDataSource serviceAreaDatasource;
	private ServiceAreaUpdateDataSource serviceAreaUpdateDatasource;
	private SignatureDataSource signatureDataSource;
	private PictureDataSource pictureDatasource;
	private SerialDataSource serialDatasource;
	private RelationshipDataSource relationshipDatasource;
	private UserDataSource userDatasource;
	// The header logo. onCreate gives it a touch listener that counts quick taps and opens the
	// settings password prompt on the third.
	ImageView expressLogo;
	
	// A single progress dialog shared by downloadServiceArea and GetXMLTask2. Each task creates a
	// new one in onPreExecute and dismisses it in onPostExecute, so only one of the tasks should
	// run at a time.
	private ProgressDialog progress;

	// Last parsed server reply. Both task classes overwrite this field on every request, so it
	// only holds the most recent response.
	JSONObject json;
	// Three separate parsers are kept. GetXMLTask uses jParser for most endpoints and jParser2 for
	// updatePerHWBV4. GetXMLTask2 uses jParser3 for updatePerHWBV6.
	JSONParser jParser = new JSONParser();
	JSONParser2 jParser2 = new JSONParser2();
	JSONParser3 jParser3 = new JSONParser3();
	// Results handed back from the tasks. mainJsonArray holds IMEI validation and per-HWB or
	// per-manifest upload replies, mainJsonArray1 holds user validation replies, and
	// mainJsonArray2 is the service-area list that downloadServiceArea reads.
	JSONArray mainJsonArray = new JSONArray();
	JSONArray mainJsonArray1 = new JSONArray();
	JSONArray mainJsonArray2 = new JSONArray();
	
	PopupWindow popUp;
	
	// Each detail dialog is kept in its own field so that the Close button built inside it can
	// cancel that same dialog later.
	AlertDialog alertDialog1;
	AlertDialog alertDialog2;
	AlertDialog alertDialog3;
	// The 'Please wait' dialog from showAuthentication2. It is a field because GetXMLTask2
	// dismisses it once all HWB uploads have finished.
	AlertDialog waitDialog;
	
	// Endpoint file name appended to DeliveryConstants.URLPATH. GetXMLTask picks its request body
	// by the URL's suffix, so this must be set just before the URL is built.
	public static String METHOD = "";
	// Cleared in onCreate whenever the launching intent carries extras, as it does when this
	// screen is restarted after an upload.
	boolean update = true;
	Handler mHandler = new Handler();
	private List<Delivery> deliveries = new ArrayList<Delivery>();
	// Upload payload. Each entry is one ';;;;;'-joined HWB record. The list is sent in its
	// toString form, like "[rec1, rec2]", and is rebuilt for every HWB or delivery.
	private List<String> images = new ArrayList<String>();
	private List<String> pictures = new ArrayList<String>();
	// Manifest number of the delivery being uploaded. It is set by the upload loops before each
	// request and read by getHttpConnection when it builds the form fields.
	private String deliveryManifestNo = "";
	private List<HWB> hwbs = new ArrayList<HWB>();
	// Credentials sent to validateUserV2 and with each upload. They are filled from the login
	// dialogs, or from the stored user when the PIN matches.
	private String stringUsername;
	private String stringPassword;
	// Device IMEI copied from DeliveryConstants in onCreate and sent with IMEI validation, user
	// validation and uploads.
	private String stringIMEI;
	private boolean pageDone = false;
	private int uploadTimeout = 10000;
	// Milliseconds updateHWBs waits for each upload reply before the HWB counts as failed.
	private int uploadTimeout2 = 7000;
	// True for 3 seconds after the first back press. A second press inside that window exits the
	// app.
	private Boolean exit = false;
	// Polling period of 20 seconds (1000 * 20 ms) between checks for HWBs waiting to be uploaded.
	private static final int INTERVAL = 1000 * 20;
	/** SHA-256 of the settings password, so that the password itself is not kept in the app. */
	private static final String SETTINGS_PASSWORD_SHA256 = "67aaf6050796c52da3729d1f1c18b7d5a8dc41e483f78554c920270c8b440eb3";
	// Snapshot of the HWBs to upload. updateDoneHWB fills it and GetXMLTask2 iterates over it on
	// its background thread.
	private List<HWB> hwbsToUpdate = new ArrayList<HWB>();

	// Builds the summary row, opens every data source, resets the temporary serial table, and sets
	// the global URL, IMEI, version and screen size in DeliveryConstants before polling starts in
	// onResume.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delivery_manifest_main);
		
		// Extras are present when an upload restarts this screen. The "success" and "failed"
		// counts put there by GetXMLTask2 are shown once as a toast.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			update = false;
			String success = bundle.getString("success");	
			String failed = bundle.getString("failed");
			if(success != null || failed != null){
				// If only one count is present, the other shows as "null" because string
				// concatenation prints null references that way.
				Toast.makeText(context, " Updated: " + success + "\n" +
				                        " Failed: " + failed, Toast.LENGTH_LONG).show();
			}
		}
		
		/**Getting of version. */
		try {
		    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    String v = pInfo.versionName;
		    // Drops the first character of versionName, so a name such as "v2.3" is stored as
		    // "2.3". This value is sent as "version" to the validation endpoints.
		    DeliveryConstants.VERSION = v.substring(1);
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			System.out.println(e);
		}
		
		// Every data source is opened here and closed in onDestroy. All of them must be open
		// before the queries below and before the polling task runs.
		serialStatusDatasource = new SerialStatusDataSource(this);
		serialTempDatasource = new SerialTempDataSource(this);
		deliveryDatasource = new DeliveryDataSource(this);
		hwbDatasource = new HWBDataSource(this);
		urlDataSource = new URLDataSource(this);
		serviceAreaDatasource = new ServiceAreaDataSource(this);
		serviceAreaUpdateDatasource = new ServiceAreaUpdateDataSource(this);
		signatureDataSource = new SignatureDataSource(this);
		pictureDatasource = new PictureDataSource(this);
		serialDatasource = new SerialDataSource(this);
		relationshipDatasource = new RelationshipDataSource(this);
		userDatasource = new UserDataSource(this);
		serialStatusDatasource.open();
		serialTempDatasource.open();
		urlDataSource.open();
		deliveryDatasource.open();
		hwbDatasource.open();
		serviceAreaDatasource.open();
		serviceAreaUpdateDatasource.open();
		signatureDataSource.open();
		pictureDatasource.open();
		serialDatasource.open();
		relationshipDatasource.open();
		userDatasource.open();
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Dropping and recreating the temporary serial table means each launch of this screen
		// starts with no leftover temporary serials.
		serialTempDatasource.dropSerialTempDatabase();
		serialTempDatasource.createSerialTempDatabase();
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Width plus height in pixels, for example 720 + 1280 = 2000, stored as a single number
		// describing the screen size.
		DeliveryConstants.SCREEN_SIZE = metrics.widthPixels + metrics.heightPixels;
		TelephonyManager mngr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Base server address taken from the stored URL with id 1. Every request appends METHOD to
		// it.
		DeliveryConstants.URLPATH = urlDataSource.getURLById(1).getUrl();
		DeliveryConstants.IMEI = SplashScreenActivity.deviceId(mngr);
		stringIMEI = DeliveryConstants.IMEI;
		
		// Creates a "dm" folder on external storage when it is missing.
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "dm");
		if (!folder.exists())
			folder.mkdirs();

		TableLayout hwbTable = (TableLayout) findViewById(R.id.manifest_table1);
		TableRow sdrRow = new TableRow(context);
		expressLogo = (ImageView) findViewById(R.id.expressLogo);
		
		// The single summary row has four cells: number of deliveries, total HWBs, HWBs with a
		// status id above 0, and the remainder.
		List<Delivery> sdrList = deliveryDatasource.getAllDelivery();

		TextView sdrNumtv = new TextView(context);
		sdrNumtv.setText(sdrList.size() + "");
		sdrNumtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		sdrNumtv.setTextSize(12);
		sdrNumtv.setTextColor(Color.BLACK);
		sdrRow.addView(sdrNumtv);
		
		List<HWB> hwbList = hwbDatasource.getAllHWB();
		TextView hwbNumtv = new TextView(context);
		hwbNumtv.setText("   " + hwbList.size());
		hwbNumtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		hwbNumtv.setTextSize(12);
		hwbNumtv.setTextColor(Color.BLACK);
		sdrRow.addView(hwbNumtv);
		
		// An HWB counts as done when its status id is above 0. Zero or negative ids count as not
		// yet done.
		int statCount = 0;
		
		for(HWB hwb : hwbList){
			if(hwb.getStatusId() > 0){
				statCount++;
			}
		}
		
		// For example, 10 HWBs with 4 statuses above 0 give 4 done and 6 undelivered.
		int undelivered = hwbList.size() - statCount;
				
		TextView hwbDeliveredtv = new TextView(context);
		hwbDeliveredtv.setText("  " + statCount);
		hwbDeliveredtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		hwbDeliveredtv.setTextSize(12);
		hwbDeliveredtv.setTextColor(Color.BLACK);
		sdrRow.addView(hwbDeliveredtv);
		
		TextView hwbUndeliveredtv = new TextView(context);
		hwbUndeliveredtv.setText(undelivered + "");
		hwbUndeliveredtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		hwbUndeliveredtv.setTextSize(12);
		hwbUndeliveredtv.setTextColor(Color.BLACK);
		sdrRow.addView(hwbUndeliveredtv);
		
		hwbTable.addView(sdrRow);
		
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// On API levels above 9, permitting everything on the main thread lets the synchronous
		// connection checks and task.get() waits below run there without StrictMode stopping them.
		if (android.os.Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}

		// Counts quick taps on the logo. Three taps, each released within the tap timeout and each
		// starting within the double-tap timeout of the previous one, open the settings password
		// dialog.
		expressLogo.setOnTouchListener(new View.OnTouchListener(){
		    private Handler handler = new Handler();

		    int numberOfTaps = 0;
		    long lastTapTimeMs = 0;
		    long touchDownMs = 0;

		    @Override public boolean onTouch(View v, MotionEvent event) {
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN: 
		                touchDownMs = System.currentTimeMillis();
		                break;
		            case MotionEvent.ACTION_UP: 
		                // Clears the callback posted on a second tap, so a new release always
		                // starts from a clean handler queue.
		                handler.removeCallbacksAndMessages(null);

		                // A press held longer than the tap timeout is not a tap, so the count and
		                // the last tap time start over.
		                if ((System.currentTimeMillis() - touchDownMs) > ViewConfiguration.getTapTimeout()) {
		                    //it was not a tap 

		                    numberOfTaps = 0;
		                    lastTapTimeMs = 0;
		                    break;
		                }

		                // A tap extends the run only if it follows the previous one within the
		                // double-tap timeout. Otherwise it starts a new run at 1. For example,
		                // taps at 0, 150 and 300 ms reach 3.
		                if (numberOfTaps > 0 
		                        && (System.currentTimeMillis() - lastTapTimeMs) < ViewConfiguration.getDoubleTapTimeout()) {
		                    numberOfTaps += 1;
		                } else {
		                    numberOfTaps = 1;
		                }

		                lastTapTimeMs = System.currentTimeMillis();

		                // After three taps the count is not reset here. A fourth quick tap makes
		                // it 4 and so does not reopen the dialog; the run has to restart first.
		                if(numberOfTaps == 3) {
		                    settingPassword();
			            }
		                else if (numberOfTaps == 2) {
		                    handler.postDelayed(new Runnable() {
		                        @Override public void run() { 
		                        }
		                    }, ViewConfiguration.getDoubleTapTimeout());
		                }
		                break;
		        }
		        return true;
		    }});
	}
	
	// Prompts for the settings password. The entry is hashed and compared with
	// SETTINGS_PASSWORD_SHA256, and on a match polling stops and SettingsActivity opens.
	public void settingPassword(){
		 /** Authentication dialog. */
	    AlertDialog.Builder alert = new AlertDialog.Builder(this);
	    alert.setTitle("Access");            
	     
	    LinearLayout layout = new LinearLayout(context);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    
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
	    
	    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		  }
		});
	    
	    // The positive button gets a null listener here and its real handler after show(). The
	    // built-in click handling would otherwise close the dialog on every press.
	    alert.setPositiveButton("Enter", null); 
	    final AlertDialog alertDialog = alert.create();
	    
	    alertDialog.getWindow().setLayout(10, 10);
	    alertDialog.show();
	    
	    // getButton only returns the button once the dialog has been shown, so this has to come
	    // after show().
	    Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    theButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {
	        	
	        	// The typed password is trimmed, so leading or trailing spaces do not change the
	        	// result.
	        	if(sha256(passwordText.getText().toString().trim()).equals(SETTINGS_PASSWORD_SHA256)){
					pageDone = true;
					// Polling stops before another screen opens, so no upload prompt appears over
					// it.
					mHandler.removeCallbacks(mHandlerTask);
					Intent intent = new Intent(DeliveryManifestActivity.this, SettingsActivity.class);
					startActivityForResult(intent, 0);
	        	} else{
					Toast.makeText(getApplicationContext(), "Incorrect", Toast.LENGTH_SHORT).show();
					// A wrong password shows "Incorrect" and closes the prompt; the user must
					// triple-tap the logo again to retry.
					alertDialog.dismiss();
				}
	        }
	    });
	}

	// Returns the SHA-256 of the text's UTF-8 bytes as lowercase hexadecimal.
	private static String sha256(String text) {
		try {
			// BigInteger(1, ...) reads the digest as a positive number, and %064x pads it with
			// leading zeros to the full 64 hex digits. Without the padding, a digest starting with
			// a zero byte would give a shorter string.
			return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))));
		} catch (Exception e) {
			// On any failure the result is an empty string, which cannot equal the 64-digit hash,
			// so access is refused.
			return "";
		}
	}

	// Toggles the detailed table by the button's own label. Showing adds one row per delivery;
	// hiding removes the rows and keeps the row at index 0.
	public void breakdown(View view) {
		Button breakdown = (Button) findViewById(R.id.breakdownBtn);
		if(breakdown.getText().equals("View Detailed Breakdown")){
			breakdown.setText("Hide Detailed Breakdown");
			TableLayout hwbTable = (TableLayout) findViewById(R.id.manifest_table);
		
			// Each delivery row shows its manifest number, its HWB count, the HWBs with a status
			// above 0, and the rest. The three counts open dialogs listing those HWBs.
			List<Delivery> sdrList = deliveryDatasource.getAllDelivery();
			for (final Delivery del : sdrList) {
				TableRow sdrRow = new TableRow(context);
				sdrRow.setPadding(0, 0, 0, 15);
				
				TextView sdrNumtv = new TextView(context);
				sdrNumtv.setText(del.getManifestNo() + "");
				sdrNumtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				sdrNumtv.setTextSize(12);
				sdrNumtv.setTextColor(Color.DKGRAY);
				sdrNumtv.setMaxWidth(100);
				sdrNumtv.setTextIsSelectable(true);
				sdrRow.addView(sdrNumtv);
				
				List<HWB> hwbList = hwbDatasource.getHWBByDeliveryId(del.getId());

				TextView sdrHwbtv = new TextView(context);
				sdrHwbtv.setText(hwbList.size() + "");
				sdrHwbtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				sdrHwbtv.setTextSize(12);
				sdrHwbtv.setTextColor(Color.DKGRAY);
				// The HWB total is always clickable, even when it is 0, and lists every HWB of the
				// delivery with its status.
				sdrHwbtv.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) { 
						viewHWBs(del);
					} 
				});
				sdrRow.addView(sdrHwbtv);
				
				int deliveredCount = 0;

				for(HWB hwb : hwbList){
					if(hwb.getStatusId() > 0){
						deliveredCount++;
					}
				}
				int unDeliveredCount = hwbList.size() - deliveredCount;
				
				TextView deliveredtv = new TextView(context);
				deliveredtv.setText(deliveredCount + "");
				deliveredtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				deliveredtv.setTextSize(12);
				deliveredtv.setTextColor(Color.DKGRAY);
				
				// The done and undelivered cells get click handlers only when their count is above
				// 0, so a 0 cell does nothing when tapped.
				if(deliveredCount > 0){
				deliveredtv.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) { 
						viewAttemptHWBs(del);
					} 
				});
				}
				sdrRow.addView(deliveredtv);
				
				TextView UnDeliveredtv = new TextView(context);
				UnDeliveredtv.setText(unDeliveredCount + "");
				UnDeliveredtv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				UnDeliveredtv.setTextSize(12);
				UnDeliveredtv.setTextColor(Color.DKGRAY);
				
				if(unDeliveredCount > 0){
				UnDeliveredtv.setOnClickListener(new View.OnClickListener() { 
					@Override
					public void onClick(View v) { 
						viewForDeliveryHWBs(del);
					} 
				});
				}
				sdrRow.addView(UnDeliveredtv);
				
				hwbTable.addView(sdrRow);
			}

		}else{
			breakdown.setText("View Detailed Breakdown");
			TableLayout hwbTable = (TableLayout) findViewById(R.id.manifest_table);
			// Walks from the last index down to 1, so earlier rows keep their positions while
			// later ones are removed, and the row at index 0 stays.
			for (int i = hwbTable.getChildCount(); i >= 1; i--) {
				TableRow row = (TableRow) hwbTable.getChildAt(i);
				hwbTable.removeView(row);
			}
		}
	}

	// Lists the delivery's HWBs whose status id is 0 or below, two HWB numbers per table row,
	// followed by a Close button.
	public void viewForDeliveryHWBs(Delivery delivery) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(delivery.getManifestNo());
		alert.setMessage("FOR DELIVERY");            

		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		List<HWB> hwbList = hwbDatasource.getHWBWithStatusByDeliveryId(delivery.getId());
		
		TableLayout tl = new TableLayout(context);
		int count = 0;
		int counting = 0;
		TableRow tr = new TableRow(context);
		// counting goes up for every HWB in the list, including the ones skipped for having a
		// status. That makes the last-item test below match only when the last HWB is itself
		// undelivered.
		for(HWB h : hwbList){

			counting++;
			
			// two HWB numbers per row
			if(h.getStatusId() <= 0){
			// count 0 starts a new row. The row is added at once only if this HWB is the last in
			// the list; otherwise it waits for a second HWB to fill it.
			if(count == 0){
						tr = new TableRow(context);
						TextView hwbText = new TextView(this);
						hwbText.setText(h.getHWBNo());
						hwbText.setGravity(Gravity.CENTER);
						hwbText.setPadding(50,5,10,5);
						tr.addView(hwbText);
						// Example with three undelivered HWBs A, B, C. A opens a row, B completes
						// it and the row is added, then C opens a row and is last, so that row is
						// added here.
						if(hwbList.size() == counting){
						tl.addView(tr);
						}
						count++;
			}	else if(count == 1){
						TextView hwbText = new TextView(this);
						hwbText.setText(h.getHWBNo());
						hwbText.setGravity(Gravity.CENTER);
						hwbText.setPadding(50,5,10,5);
						tr.addView(hwbText);
						tl.addView(tr);
						count = 0;
					}
				}
			
		}
		// a row opened by the last undelivered HWB, when delivered ones follow it
		if(count == 1 && tr.getParent() == null)
			tl.addView(tr);

		// The Close button sits in its own row. Its span is widened to 2 after show(), once the
		// button's layout params exist as TableRow params.
		TableRow trb = new TableRow(context);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() { 
		    @Override
		    public void onClick(View v) { 
		    	alertDialog1.cancel();
		    } 
		});
		
		trb.addView(close);
		tl.addView(trb);

		scroll.addView(tl);
		layout.addView(scroll);

		alert.setView(layout);
		// Stored in alertDialog1 so that the Close handler above can cancel it.
		alertDialog1 = alert.create();
		alertDialog1.getWindow().setLayout(10, 10);
		alertDialog1.show();
		
		// Spanning both columns with weight 1 stretches the button across the width of the
		// two-column table.
		TableRow.LayoutParams params1 = (TableRow.LayoutParams)close.getLayoutParams();
		params1.span = 2;           
		params1.weight = 1;
		close.setLayoutParams(params1);
	}
	
	// Lists each HWB whose status id is not 0, next to its status code and operation. Negative ids
	// are included and show "None".
	public void viewAttemptHWBs(Delivery delivery) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(delivery.getManifestNo());
		alert.setMessage("DELIVERY ATTEMPT");            

		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		// Uses the ordered query for this delivery, so rows appear in the order the data source
		// returns.
		List<HWB> hwbList = hwbDatasource.getHWBByDeliveryIdOrd(delivery.getId());
		
		TableLayout tl = new TableLayout(context);
		for(HWB h : hwbList){
			if(h.getStatusId() != 0){
			TableRow tr = new TableRow(context);
					TextView hwbText = new TextView(this);
					hwbText.setText(h.getHWBNo());
					hwbText.setGravity(Gravity.CENTER);
					hwbText.setPadding(10,5,10,5);
					tr.addView(hwbText);
					
					TextView statText = new TextView(this);	
					if(h.getStatusId() > 0){
						// The status id is looked up in the serial status table to show its code
						// with the operation in brackets, in the form CODE(operation).
						SerialStatus ss = serialStatusDatasource.getSerialStatusById(h.getStatusId());
						statText.setText(ss.getCode() + "(" + ss.getOperation() + ")");
					}else{
						statText.setText("None");
					}
					statText.setGravity(Gravity.CENTER);
					hwbText.setPadding(10,5,10,5);
					tr.addView(statText);
					tl.addView(tr);
			}			
		}

		TableRow trb = new TableRow(context);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() { 
		    @Override
		    public void onClick(View v) { 
		    	alertDialog2.cancel();
		    } 
		});
		
		trb.addView(close);
		tl.addView(trb);

		scroll.addView(tl);
		layout.addView(scroll);

		alert.setView(layout);
		alertDialog2 = alert.create();
		alertDialog2.getWindow().setLayout(10, 10);
		alertDialog2.show();
		
		TableRow.LayoutParams params1 = (TableRow.LayoutParams)close.getLayoutParams();
		params1.span = 2;           
		params1.weight = 1;
		close.setLayoutParams(params1);
	}
	
	// Lists every HWB of the delivery with its status. An HWB without a positive status id shows
	// "None".
	public void viewHWBs(Delivery delivery) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(delivery.getManifestNo());
		alert.setMessage("HWBs");            

		ScrollView scroll = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		List<HWB> hwbList = hwbDatasource.getHWBByDeliveryIdOrd(delivery.getId());
		TableLayout tl = new TableLayout(context);
		for(HWB h : hwbList){
					TableRow tr = new TableRow(context);
					TextView hwbText = new TextView(this);
					hwbText.setText(h.getHWBNo());
					hwbText.setGravity(Gravity.CENTER);
					hwbText.setPadding(10,5,10,5);
					tr.addView(hwbText);
					
					TextView statText = new TextView(this);	
					if(h.getStatusId() > 0){
						SerialStatus ss = serialStatusDatasource.getSerialStatusById(h.getStatusId());
						statText.setText(ss.getCode() + "(" + ss.getOperation() + ")");
					}else{
						statText.setText("None");
					}
					statText.setGravity(Gravity.CENTER);
					hwbText.setPadding(10,5,10,5);
					tr.addView(statText);
					tl.addView(tr);
		}

		TableRow trb = new TableRow(context);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() { 
		    @Override
		    public void onClick(View v) { 
		    	alertDialog3.cancel();
		    } 
		});
		
		trb.addView(close);
		tl.addView(trb);

		scroll.addView(tl);
		layout.addView(scroll);

		alert.setView(layout);
		alertDialog3 = alert.create();
		alertDialog3.getWindow().setLayout(10, 10);
		alertDialog3.show();
		
		TableRow.LayoutParams params1 = (TableRow.LayoutParams)close.getLayoutParams();
		params1.span = 2;           
		params1.weight = 1;
		close.setLayoutParams(params1);
	}
	
	private ScrollView ScrollView(Context ctx) {
		return null;
	}

	// Opens the manifest generation screen. Unlike the handlers below, it leaves the polling task
	// running.
	public void generateNewDeliveryManifest(View v){
		Intent intent = new Intent(DeliveryManifestActivity.this, GenerateManifestActivity.class);  
		startActivityForResult(intent, 0);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.delivery_manifest, menu);
		return true;
	}
	
	@SuppressLint("NewApi")
	public void viewAllDeliveryManifest(View view){
		Intent intent = new Intent(DeliveryManifestActivity.this, ViewDeliveryManifestActivity.class);  
		startActivityForResult(intent, 0);
	}
	
	public void editManifest(View view){
		Intent intent = new Intent(DeliveryManifestActivity.this, UpdateManifestActivity.class);  
		startActivityForResult(intent, 0);
	}
	
	// Stops polling before opening the update screen, so the upload prompt cannot appear while the
	// user is there.
	public void editManifestV2(View view){
		pageDone = true;
		mHandler.removeCallbacks(mHandlerTask);
		Intent intent = new Intent(DeliveryManifestActivity.this, UpdateManifestV3Activity.class);  
		startActivityForResult(intent, 0);
	}
	
	public void settings(View v){
		pageDone = true;
		mHandler.removeCallbacks(mHandlerTask);
		Intent intent = new Intent(DeliveryManifestActivity.this, SettingsActivity.class);  
		startActivityForResult(intent, 0);
	}
	
	public void secondAttempt(View v){
		pageDone = true;
		mHandler.removeCallbacks(mHandlerTask);
		Intent intent = new Intent(DeliveryManifestActivity.this, SecondAttemptActivity.class);  
		startActivityForResult(intent, 0);
	}

	// Stops polling and opens the stored base URL (id 1) in a browser or another app that handles
	// the view intent.
	public void toMDS(View v){
		mHandler.removeCallbacks(mHandlerTask);
		URL url = urlDataSource.getURLById(1);
		Intent browse = new Intent(Intent.ACTION_VIEW , Uri.parse(url.getUrl()));
		startActivity( browse );
	}

	public void serviceAreaSearch(View v){
		pageDone = true;
		mHandler.removeCallbacks(mHandlerTask);
		Intent intent = new Intent(DeliveryManifestActivity.this, ServiceAreaSearchActivity.class);  
		startActivityForResult(intent, 0);
	}
	
	public void updateHWB(View v){
		pageDone = true;
		mHandler.removeCallbacks(mHandlerTask);
		Intent intent = new Intent(DeliveryManifestActivity.this, UpdateHWBV2Activity.class);
		startActivityForResult(intent, 0);
	}

	// A first press shows a hint and arms exit for 3 seconds. A second press within that time
	// finishes the activity and ends the process.
	@Override
	public void onBackPressed() {
		if (exit) {
			finish(); // finish activity
			System.exit(0);
		} else {
			Toast.makeText(this, "Press Back again to Exit.",
					Toast.LENGTH_SHORT).show();
			exit = true;
			// A fresh Handler on the main thread clears the flag after 3 * 1000 = 3000 ms, so a
			// later single press only shows the hint again.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					exit = false;
				}
			}, 3 * 1000);

		}
	}
	
	// Returns true as soon as any known network is in the CONNECTED state. It does not contact the
	// server.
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
	
	// Checks that the server itself answers. It needs an active connected network, then a request
	// to the base URL that returns HTTP 200 within 2 s to connect and 2 s to read. Any IOException
	// leaves the result false.
	private boolean isNetworkAvailable2() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    boolean hasConnection = false;

	    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
	        try {
	            HttpURLConnection urlc = (HttpURLConnection) 
	                    (new java.net.URL(DeliveryConstants.URLPATH).openConnection());
	            urlc.setRequestProperty("User-Agent", "Test");
	            urlc.setRequestProperty("Connection", "close");
	            urlc.setConnectTimeout(2000);
	            urlc.setReadTimeout(2000);
	            urlc.connect();

	            // Only status 200 counts. Redirects and error codes are treated as no connection.
	            if (urlc.getResponseCode() == 200) {
	            	hasConnection = true;
	            } else {
	            	hasConnection = false;
	            }
	            urlc.disconnect();
	        } catch (IOException e) {}
	    }
	    return hasConnection;
	}
	
	// Same server check as isNetworkAvailable2 but with 1 s timeouts. It returns nothing; instead
	// it decides whether uploading starts now or polling is rescheduled.
	private void isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    boolean hasConnection = false;

	    if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
	        try {
	            HttpURLConnection urlc = (HttpURLConnection) 
	                    (new java.net.URL(DeliveryConstants.URLPATH).openConnection());
	            urlc.setRequestProperty("User-Agent", "Test");
	            urlc.setRequestProperty("Connection", "close");
	            urlc.setConnectTimeout(1000);
	            urlc.setReadTimeout(1000);
	            urlc.connect();

	            if (urlc.getResponseCode() == 200) {
	            	hasConnection = true;
	            } else {
	            	hasConnection = false;
	            }
	            urlc.disconnect();
	        } catch (IOException e) {}
	    }
	    
	    // Only a reachable server leads to IMEI validation. Otherwise the next check is posted 20
	    // seconds later.
	    if(hasConnection){
	    	/** This method is for the Validation of the IMEI. */
	    	
	    	boolean valid = false;
			boolean outdated = false;
			
			// Validates this device's IMEI and app version. The reply's first object carries
			// "isValid" as "valid", "outdated" or another value.
			METHOD = "validateIMEI.htm";
			GetXMLTask task = new GetXMLTask();
			task.execute(new String[] { DeliveryConstants.URLPATH + METHOD});
			
			try {
				// Waits at most 2000 ms on the main thread. On a timeout or error, valid stays
				// false and polling is rescheduled below.
				mainJsonArray = task.get(2000, TimeUnit.MILLISECONDS);
				if(mainJsonArray != null){
					String isValid = mainJsonArray.getJSONObject(0).getString("isValid");
					
					if(isValid.equals("valid")){
						valid = true;
					} else if(isValid.equals("outdated")){
						valid = false;
						outdated = true;
					} else{
						valid = false;
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (TimeoutException e) {
				e.printStackTrace();
			}
			
			// A valid device starts the login and upload flow and stops polling; the login dialog
			// restarts polling itself when needed. An outdated version also stops polling. Any
			// other answer tries again in 20 seconds.
			if(valid){
				updateDoneHWB();
				mHandler.removeCallbacks(mHandlerTask);
			}
			else if(outdated){
				mHandler.removeCallbacks(mHandlerTask);
			}
			else{
				mHandler.postDelayed(mHandlerTask, INTERVAL);
			}

	    } else{
			mHandler.postDelayed(mHandlerTask, INTERVAL);
		}
	}
	
	// One polling step. If some stored HWB has a status, it runs the server and IMEI checks, which
	// decide on rescheduling. Otherwise it just posts itself again after 20 seconds.
	Runnable mHandlerTask = new Runnable(){
		 @Override 
		 public void run() {
		        
			 // Polling keeps going while nothing is waiting, so an HWB updated on another screen
			 // is picked up within about 20 seconds of returning here.
			 if(hwbDatasource.getAllHWBWithStatus().size() > 0){
				 isNetworkAvailable();
		     } else{
				 mHandler.postDelayed(mHandlerTask, INTERVAL);
			 }
		 }
	};
	
	// Runs the first polling step directly on the calling thread instead of posting it.
	void startRepeatingTask(){
	  mHandlerTask.run();
	}
	
	// Polling starts only when the reference tables are filled. Otherwise a blocking dialog sends
	// the user back to the splash screen to download them.
	@Override
	protected void onResume() {
	    super.onResume();
	    
	    if(checkData()){
		    // The first polling step runs 100 ms after resuming rather than inside onResume
		    // itself.
		    new Handler().postDelayed(new Runnable(){
				@Override
			    public void run() {
					mHandlerTask.run();
			    }
			}, 100);
	    } else{
	    	resetConfirmation();
	    }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onResume starts the polling again.
		mHandler.removeCallbacks(mHandlerTask);
	}

	// Closes every data source opened in onCreate.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		serialStatusDatasource.close();
		serialTempDatasource.close();
		urlDataSource.close();
		deliveryDatasource.close();
		hwbDatasource.close();
		serviceAreaDatasource.close();
		serviceAreaUpdateDatasource.close();
		signatureDataSource.close();
		pictureDatasource.close();
		serialDatasource.close();
		relationshipDatasource.close();
		userDatasource.close();
	}

	// Non-cancellable dialog whose only button restarts the app at SplashScreenActivity with
	// CLEAR_TOP and finishes this screen.
	private void resetConfirmation(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Restart Application");
		alertDialogBuilder
		.setMessage("There are needed data to download from MDS. \n1. Open mobile data. \n2. Restart application. \n3. Update device data.")
		.setCancelable(false);
		alertDialogBuilder.setPositiveButton("Restart",null);	
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    theButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View view) {	
	        	Intent i = new Intent(context, SplashScreenActivity.class);
		   		// CLEAR_TOP removes activities above SplashScreenActivity if it is already in the
		   		// task; finish() then removes this screen.
		   		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		   		startActivity(i);
		   		finish();
	        }
	    });
	}
	
	// Returns false as soon as the service area, serial status or relationship table is empty. All
	// three must hold rows for polling to start.
	private boolean checkData(){
	      
	      boolean complete = true;
		  if(serviceAreaDatasource.getServiceAreaCnt() == 0){
			  complete = false;
		  }else if(serialStatusDatasource.getSerialStatusCnt() == 0){
			  complete = false;
		  }else if(relationshipDatasource.getRelationshipCnt() == 0){
			  complete = false;
		  }
		return complete;
	}
	
	// Starts the per-HWB upload when a network is connected and at least one HWB has a status. The
	// list is copied into hwbsToUpdate for GetXMLTask2 before login is asked.
	public void updateDoneHWB() {
		List<HWB> hwbList = hwbDatasource.getAllHWBWithStatus();
		
		if(isConnectedToInternet() && hwbList.size() > 0){
			// Clearing first means a repeated call does not upload the same HWBs twice from an
			// earlier snapshot.
			hwbsToUpdate.clear();
			hwbsToUpdate.addAll(hwbList);
			showAuthentication2(hwbList);
		}
	}
	
	// Collects deliveries whose every HWB has a status above 0, then asks for login to upload them
	// whole through updateManifests.
	public void updateCompleteManifest() {
		List<Delivery> deliveryList = deliveryDatasource.getAllDelivery();
		List<Delivery> completeList = new ArrayList<Delivery>();
		
		for(Delivery delivery : deliveryList){
			List<HWB> hwbs = hwbDatasource.getHWBByDeliveryId(delivery.getId());

			int statHwb = 0;
			
			for(HWB hwb : hwbs){
				if(hwb.getStatusId() > 0){
					statHwb++;
				}
			}
			
			// A delivery with 5 HWBs of which 5 have statuses is complete, and 4 of 5 is not. A
			// delivery with no HWBs gives 0 == 0 and also counts as complete.
			if(statHwb == hwbs.size()){
				completeList.add(delivery);
			}
		}
		
		if(isConnectedToInternet() && completeList.size() > 0){
			// deliveries is only appended to here and never cleared, so repeated calls build up
			// entries.
			deliveries.addAll(completeList);
			showAuthentication(completeList);
		}
	}
	
	// Username and password dialog for whole-manifest upload. A valid login dismisses it and runs
	// updateManifests on the main thread.
	public void showAuthentication(final List<Delivery> deliveryList) {

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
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
		passwordText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		TextView space = new TextView(this);
		space.setGravity(Gravity.CENTER);
		space.setText("");

		layout.addView(passwordView);
		layout.addView(passwordText);
		layout.addView(space);

		alert.setView(layout);

		// The null listener is replaced after show(), so pressing Update leaves the dialog open
		// until the reply is handled.
		alert.setPositiveButton("Update", null);	
		final AlertDialog alertDialog = alert.create();
		
		alertDialog.getWindow().setLayout(10, 10);
		alertDialog.show();

		Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		theButton.setOnClickListener(new View.OnClickListener() {

					        @Override
					        public void onClick(View view) {
					        	
					        	/** Dialog for the Please Wait. */
								AlertDialog.Builder alert1 = new AlertDialog.Builder(context);
								alert1.setCancelable(false);
								alert1.setTitle("Updating");
								alert1.setMessage("Please wait...");
								final AlertDialog alertDialog1 = alert1.create();
								alertDialog1.show();		
								
								// Appending "" turns the Editable into a String. The fields are
								// read by GetXMLTask when it builds the validateUserV2 request.
								stringUsername = usernameText.getText()+"";
								stringPassword = passwordText.getText()+"";
								
								/** Validate user. */
						    	METHOD = "validateUserV2.htm";
								// The task starts right away, and its reply is read one second
								// later on the main thread.
								final GetXMLTask task = new GetXMLTask();
								task.execute(new String[] { DeliveryConstants.URLPATH + METHOD});
								
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										try {
											// If the server check fails, the login dialog is
											// dismissed without a retry and a connection message
											// is shown.
											if(isNetworkAvailable2()){
											// get() without a timeout blocks the main thread until
											// the validation request finishes.
											mainJsonArray1 = task.get();
											String isValid = mainJsonArray1.getJSONObject(0).getString("isValid");
											
											// A valid login dismisses only the login dialog. The
											// wait dialog, which is a local here, is left showing
											// while the manifests upload.
											if(isValid.equals("valid")){
												alertDialog.dismiss();
												updateManifests(deliveryList);
											}
											
											else if(isValid.equals("invalid")){
												// An invalid login clears both fields and keeps the
												// login dialog open for another try.
												alertDialog1.dismiss();
												Toast toast = Toast.makeText(context, "Invalid User.", Toast.LENGTH_LONG);
												toast.show();
												usernameText.setText("");
												passwordText.setText("");
											}
											
											else if(isValid.equals("inactive")){
												// For inactive, unregistered, outdated or
												// station-less answers, a polling step runs right
												// away and both dialogs close with a message. The
												// outdated case also offers the store update.
												mHandlerTask.run();
												alertDialog.dismiss();
												alertDialog1.dismiss();
												Toast toast = Toast.makeText(context, "Device is not active in the system", Toast.LENGTH_LONG);
												toast.show();
											}
											
											else if(isValid.equals("none")){
												mHandlerTask.run();
												alertDialog.dismiss();
												alertDialog1.dismiss();
												Toast toast = Toast.makeText(context, "Device is not registered in the system", Toast.LENGTH_LONG);
												toast.show();
											}
											
											else if(isValid.equals("outdated")){
												mHandlerTask.run();
												alertDialog.dismiss();
												alertDialog1.dismiss();
												popupVersion();
											}
											
											else if(isValid.equals("noStation")){
												mHandlerTask.run();
												alertDialog.dismiss();
												alertDialog1.dismiss();
												Toast toast = Toast.makeText(context, "No station tagged on your user account. Please coordinate with MDS Helpdesk.", Toast.LENGTH_LONG);
												toast.show();
											}
											} else {
													alertDialog.dismiss();
													Toast.makeText(context, "Unable to connect to server due to poor connection.", Toast.LENGTH_LONG).show();
											}
										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										} catch (JSONException e) {
											e.printStackTrace();
										} 
									}
								 }, 1000);
					        }
					    });
	}
	
	// Login dialog for per-HWB upload. If the stored user has a PIN, only the PIN is asked and the
	// stored credentials are sent. Otherwise username and password are typed. A valid reply starts
	// GetXMLTask2 through updateHWBs2.
	public void showAuthentication2(final List<HWB> hwbList) {
		
		// The stored user must exist and have non-null name and PIN, since both are read directly
		// below.
		final User user = userDatasource.getUser();

		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		alert.setTitle("Access");

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);

		final TextView usernameView = new TextView(this);
		final EditText usernameText = new EditText(this);
		final TextView passwordView = new TextView(this);
		final EditText passwordText = new EditText(context);
		final TextView nameView = new TextView(this);
		final TextView pinView = new TextView(this);
		final EditText pinText = new EditText(context);
		final TextView space = new TextView(this);

	    usernameView.setText("Username");
	    usernameView.setGravity(Gravity.CENTER);
	    usernameText.setGravity(Gravity.CENTER);
	    
	    nameView.setText("Hi! " + user.getName());
	    nameView.setGravity(Gravity.LEFT);
	    
	    passwordView.setText("Password");
	    passwordView.setGravity(Gravity.CENTER);
	    passwordText.setGravity(Gravity.CENTER);
	    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    
	    pinView.setText("Pin");
	    pinView.setGravity(Gravity.CENTER);
	    pinText.setGravity(Gravity.CENTER);
	    // Number input with the password variation and a password transformation, so PIN digits
	    // are masked as they are typed.
	    pinText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    pinText.setTransformationMethod(PasswordTransformationMethod.getInstance());

	    space.setGravity(Gravity.CENTER);
	    space.setText("");
		
		// A non-empty stored PIN switches the dialog to a greeting with the user's name and a
		// single PIN field.
		if(!user.getPin().equals("")){
			layout.addView(nameView);
			layout.addView(pinView);
			layout.addView(pinText);
			layout.addView(space);
		} 
		else{
			layout.addView(usernameView);
			layout.addView(usernameText);
			layout.addView(passwordView);
			layout.addView(passwordText);
			layout.addView(space);
		}

		alert.setView(layout);
		alert.setPositiveButton("Update", null);	
		final AlertDialog alertDialog = alert.create();
		
		alertDialog.getWindow().setLayout(10, 10);
		alertDialog.show();

		Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		theButton.setOnClickListener(new View.OnClickListener() {

					        @Override
					        public void onClick(View view) {
					        	
					        	if(!user.getPin().equals("")){
					        	
						        	// A wrong PIN shows a toast and returns before any request,
						        	// leaving the dialog open for another try.
						        	if (!user.getPin().equals(pinText.getText().toString())) {
						        		Toast toast = Toast.makeText(context, "Invalid Pin", Toast.LENGTH_LONG);
						        		toast.show();
						        		return;
						        	}else{
						        		// A matching PIN sends the stored username and password,
						        		// so the server still checks real credentials.
						        		stringUsername = user.getUsername()+"";
						        		stringPassword = user.getPassword()+"";
						        	}
					        	}else{
									stringUsername = usernameText.getText()+"";
									stringPassword = passwordText.getText()+"";
								}
					        	
					        	/** Dialog for the Please Wait. */
								AlertDialog.Builder alert = new AlertDialog.Builder(context);
								alert.setCancelable(false);
								alert.setTitle("Updating");
								alert.setMessage("Please wait...");
								// Kept in the waitDialog field because GetXMLTask2 dismisses it
								// after the last HWB. On failure answers it is dismissed here
								// instead.
								waitDialog = alert.create();
						        waitDialog.show();			
						    	
						    	METHOD = "validateUserV2.htm";
								final GetXMLTask task = new GetXMLTask();
								task.execute(new String[] { DeliveryConstants.URLPATH + METHOD});
								
								Handler handler = new Handler();
								// One second after the request starts, the server check runs and
								// the reply is read with a 2000 ms limit. Every failure path below
								// closes both dialogs and posts polling again 20 seconds later.
								handler.postDelayed(new Runnable() {
									public void run() {
										try {
											if(isNetworkAvailable2()){
											mainJsonArray1 = task.get(2000, TimeUnit.MILLISECONDS);
											String isValid = mainJsonArray1.getJSONObject(0).getString("isValid");
																						
											// On a valid login only the login dialog closes. The
											// wait dialog stays while GetXMLTask2 uploads, and
											// polling is not reposted here.
											if(isValid.equals("valid")){
												alertDialog.dismiss();
												updateHWBs2(hwbList);
											}
											
											else if(isValid.equals("invalid")){
												// An invalid login closes the wait dialog but keeps
												// the login dialog with cleared fields. Polling is
												// not restarted until a later answer or exit from
												// this path.
												waitDialog.dismiss();
												Toast toast = Toast.makeText(context, "Invalid User.", Toast.LENGTH_LONG);
												toast.show();
												usernameText.setText("");
												passwordText.setText("");
											}
											
											else if(isValid.equals("inactive")){
												// An inactive device runs a polling step
												// immediately, unlike the cases below, which wait 20
												// seconds first.
												mHandlerTask.run();
												alertDialog.dismiss();
												waitDialog.dismiss();
												Toast toast = Toast.makeText(context, "Device is not active in the system", Toast.LENGTH_LONG);
												toast.show();
											}
											
											else if(isValid.equals("none")){
												mHandler.postDelayed(mHandlerTask, INTERVAL);
												alertDialog.dismiss();
												waitDialog.dismiss();
												Toast toast = Toast.makeText(context, "Device is not registered in the system", Toast.LENGTH_LONG);
												toast.show();
											}
											
											else if(isValid.equals("outdated")){
												mHandler.postDelayed(mHandlerTask, INTERVAL);
												alertDialog.dismiss();
												waitDialog.dismiss();
												popupVersion();
											}
											
											else if(isValid.equals("noStation")){
												mHandler.postDelayed(mHandlerTask, INTERVAL);
												alertDialog.dismiss();
												waitDialog.dismiss();
												Toast toast = Toast.makeText(context, "No station tagged on your user account. Please coordinate with MDS Helpdesk.", Toast.LENGTH_LONG);
												toast.show();
											}
											} else {
													// When the server check fails, both dialogs close
													// and polling resumes after 20 seconds.
													alertDialog.dismiss();
													waitDialog.dismiss();
													Toast.makeText(context, "Unable to connect to server due to poor connection.", Toast.LENGTH_LONG).show();
													mHandler.postDelayed(mHandlerTask, INTERVAL);
											}
										} catch (InterruptedException e) {
											// Each catch closes both dialogs and reschedules
											// polling, so a failed validation never leaves the
											// screen stuck behind the wait dialog.
											e.printStackTrace();
											alertDialog.dismiss();
											waitDialog.dismiss();
											mHandler.postDelayed(mHandlerTask, INTERVAL);
										} catch (ExecutionException e) {
											e.printStackTrace();
											alertDialog.dismiss();
											waitDialog.dismiss();
											mHandler.postDelayed(mHandlerTask, INTERVAL);
										} catch (JSONException e) {
											e.printStackTrace();
											alertDialog.dismiss();
											waitDialog.dismiss();
											mHandler.postDelayed(mHandlerTask, INTERVAL);
										} catch (TimeoutException e) {
											e.printStackTrace();
											alertDialog.dismiss();
											waitDialog.dismiss();
											mHandler.postDelayed(mHandlerTask, INTERVAL);
											Toast.makeText(context, "Unable to connect to server due to poor connection.", Toast.LENGTH_LONG).show();
										} catch(Exception e){
											// This catch also takes runtime errors, such as a null
											// reply array when the request failed inside the task.
											e.printStackTrace();
											alertDialog.dismiss();
											waitDialog.dismiss();
											mHandler.postDelayed(mHandlerTask, INTERVAL);
											Toast.makeText(context, "Unable to connect to server due to poor connection.", Toast.LENGTH_LONG).show();
										}
									
									}
								 }, 1000);
					        }
					    });
	}
	
	// Posts one request chosen by URL suffix and returns the reply array. Callers read the result
	// through get() rather than onPostExecute.
	private class GetXMLTask extends AsyncTask<String, JSONArray, JSONArray> {
		private JSONArray resp;

		/**
		 * IO and JSON errors are printed and the last value of resp is returned, which is null if
		 * no request completed.
		 */
		@Override
		protected JSONArray doInBackground(String... urls) {
			try {
				// Each URL replaces resp, so with several URLs only the last reply is returned.
				for (String url : urls) {
					resp = getHttpConnection(url);
				}
				 return resp;
			} catch (IOException e) {
				 e.printStackTrace();
			}  catch (JSONException e) {
				e.printStackTrace();
			}
			return resp;
		}

		/**
		 * Builds form fields for the endpoint named by the URL suffix from the activity's current
		 * fields, posts them, and returns the array stored under that endpoint's key.
		 */
		private JSONArray getHttpConnection(String url) throws IOException, JSONException {
			// Resets the shared json field before each request.
			json = new JSONObject();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			JSONArray jArray = null;
			
			// Suffixes are tested one after another. Unknown suffixes fall through and return
			// null.
			if (url.endsWith("getDeliveryStatusTypes.htm")) {
				try {
					json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
					jArray = json.getJSONArray("statusList");	
				} catch (NullPointerException e) {
					System.out.println("getDeliveryStatusTypes NULL");
				}
			} 
			
			if (url.endsWith("getServiceAreas.htm")) {
				try {
					json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
					jArray = json.getJSONArray("serviceAreaList");	
				} catch (NullPointerException e) {
					System.out.println("getServiceAreas NULL");
				}
			} 
			
			// The four updateDeliveryStatus variants send the same fields. Only V6 adds the IMEI.
			// The manifest number is upper-cased for them, unlike the per-HWB endpoints.
			if (url.endsWith("updateDeliveryStatusV2.htm")) {
				nameValuePairs.add(new BasicNameValuePair("manifestNo",deliveryManifestNo.toUpperCase()));
				nameValuePairs.add(new BasicNameValuePair("stationCode", ""));
				nameValuePairs.add(new BasicNameValuePair("username",stringUsername));
				// String.valueOf on the list sends it in its toString form, with records separated
				// by ", ".
				nameValuePairs.add(new BasicNameValuePair("images", "" + String.valueOf(images)));
				nameValuePairs.add(new BasicNameValuePair("pictures", "" + String.valueOf(pictures)));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);	
				jArray = json.getJSONArray("isUpdated");	
			} else if (url.endsWith("updateDeliveryStatusV4.htm")) {
				nameValuePairs.add(new BasicNameValuePair("manifestNo",deliveryManifestNo.toUpperCase()));
				nameValuePairs.add(new BasicNameValuePair("stationCode", ""));
				nameValuePairs.add(new BasicNameValuePair("username",stringUsername));
				nameValuePairs.add(new BasicNameValuePair("images", "" + String.valueOf(images)));
				nameValuePairs.add(new BasicNameValuePair("pictures", "" + String.valueOf(pictures)));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);	
				jArray = json.getJSONArray("isUpdated");	
			} else if (url.endsWith("updateDeliveryStatusV5.htm")) {
				nameValuePairs.add(new BasicNameValuePair("manifestNo",deliveryManifestNo.toUpperCase()));
				nameValuePairs.add(new BasicNameValuePair("stationCode", ""));
				nameValuePairs.add(new BasicNameValuePair("username",stringUsername));
				nameValuePairs.add(new BasicNameValuePair("images", "" + String.valueOf(images)));
				nameValuePairs.add(new BasicNameValuePair("pictures", "" + String.valueOf(pictures)));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);	
				jArray = json.getJSONArray("isUpdated");	
			} else if (url.endsWith("updateDeliveryStatusV6.htm")) {
				nameValuePairs.add(new BasicNameValuePair("manifestNo",deliveryManifestNo.toUpperCase()));
				nameValuePairs.add(new BasicNameValuePair("stationCode", ""));
				nameValuePairs.add(new BasicNameValuePair("username",stringUsername));
				nameValuePairs.add(new BasicNameValuePair("images", "" + String.valueOf(images)));
				nameValuePairs.add(new BasicNameValuePair("pictures", "" + String.valueOf(pictures)));
				nameValuePairs.add(new BasicNameValuePair("imei", stringIMEI));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);	
				jArray = json.getJSONArray("isUpdated");	
			}

			if (url.endsWith("getManifestSerialNos.htm")) {
				nameValuePairs.add(new BasicNameValuePair("manifestNo",deliveryManifestNo));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
				jArray = json.getJSONArray("serialList");	
			} 
			
			// Sends the typed or stored credentials with the IMEI and version. The reply's
			// "isValid" array is read by the login dialogs.
			if (url.endsWith("validateUserV2.htm")) {
				nameValuePairs.add(new BasicNameValuePair("username",stringUsername));
				nameValuePairs.add(new BasicNameValuePair("password",stringPassword));
				nameValuePairs.add(new BasicNameValuePair("imei", stringIMEI));
				nameValuePairs.add(new BasicNameValuePair("version", DeliveryConstants.VERSION));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
				jArray = json.getJSONArray("isValid");	
			} 
			
			// A NullPointerException from a missing reply is caught and printed, and the null
			// result makes the caller fall back to polling.
			if (url.endsWith("validateIMEI.htm")) {
				try{
				nameValuePairs.add(new BasicNameValuePair("imei", stringIMEI));
				nameValuePairs.add(new BasicNameValuePair("version", DeliveryConstants.VERSION));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
				jArray = json.getJSONArray("isValid");	
				} catch (NullPointerException e) {
					System.out.println("validateIMEI NULL");
				}
			} 
			
			// V4 uses jParser2 and sends the manifest number as stored, without upper-casing.
			if (url.endsWith("updatePerHWBV4.htm")) {
				nameValuePairs.add(new BasicNameValuePair("manifestNo",	deliveryManifestNo));
				nameValuePairs.add(new BasicNameValuePair("username", stringUsername));
				nameValuePairs.add(new BasicNameValuePair("images", ""+ String.valueOf(images)));
				nameValuePairs.add(new BasicNameValuePair("imei", stringIMEI));
				try{
				json = jParser2.makeHttpRequest(url, "POST", nameValuePairs);
				jArray = json.getJSONArray("isUpdated");	
				} catch (NullPointerException e) {
					System.out.println("updatePerHWBV4 NULL");
				}
			} else if (url.endsWith("updatePerHWBV5.htm")) {
				nameValuePairs.add(new BasicNameValuePair("manifestNo",	deliveryManifestNo));
				nameValuePairs.add(new BasicNameValuePair("username", stringUsername));
				nameValuePairs.add(new BasicNameValuePair("images", ""+ String.valueOf(images)));
				nameValuePairs.add(new BasicNameValuePair("imei", stringIMEI));
				json = jParser.makeHttpRequest(url, "POST", nameValuePairs);
				try{
				jArray = json.getJSONArray("isUpdated");
				} catch (NullPointerException e) {
					System.out.println("updatePerHWBV6 NULL");
				}
			}
			return jArray;
		}

		@Override
		protected void onProgressUpdate(JSONArray... jArray) {
		}

		@Override
		protected void onPostExecute(JSONArray jArray) {
		}
	}
	
	// Replaces the local service area table with the list in mainJsonArray2. It records the list's
	// date and time, drops and recreates the table, then inserts each entry while advancing the
	// progress bar.
	private class downloadServiceArea extends AsyncTask<String, Void, String>

	{
		@Override
		protected String doInBackground(String... params) {
			
			if(mainJsonArray2 != null){
			
			try{
			// The first element carries "length", the number of entries to insert, and "dateTime",
			// the moment the list was produced.
			int serviceAreaCount = Integer.parseInt(mainJsonArray2.getJSONObject(0).getString("length"));
			String dateTime = mainJsonArray2.getJSONObject(0).getString("dateTime");
			
				// The update date lives in row 1. An id of 0 means no row exists yet, so one is
				// created; otherwise row 1 is updated.
				ServiceAreaUpdate sau = serviceAreaUpdateDatasource.getServiceAreaUpdateById(1);
				if(sau.getId() == 0){
					serviceAreaUpdateDatasource.createServiceAreaUpdate(dateTime);
				}else{
					serviceAreaUpdateDatasource.updateServiceAreaUpdate(sau.getId(), dateTime);
				}
				
				// The table is dropped before any entry is read, so a JSON error partway through
				// leaves only the entries inserted before it.
				serviceAreaDatasource.dropSerialStatusDatabase();
				serviceAreaDatasource.createServiceAreaDatabase();
				
				int i=0;
				
				progress.setMax(serviceAreaCount);
				
				// For example, a length of 3 reads elements 0 to 2, and each element also carries
				// the address and station fields.
				for(i=0; i<serviceAreaCount;i++){
						progress.setProgress(i);
						
						String country = mainJsonArray2.getJSONObject(i).getString("country"); 
						String region = mainJsonArray2.getJSONObject(i).getString("region");
						String city = mainJsonArray2.getJSONObject(i).getString("city");
						String barangay = mainJsonArray2.getJSONObject(i).getString("barangay");
						String street = mainJsonArray2.getJSONObject(i).getString("street");
						double rate = mainJsonArray2.getJSONObject(i).getDouble("rate");
						String notes = mainJsonArray2.getJSONObject(i).getString("notes");
						String station = mainJsonArray2.getJSONObject(i).getString("station");
						String code = mainJsonArray2.getJSONObject(i).getString("stationCode");
						String address = mainJsonArray2.getJSONObject(i).getString("address");
						String oic = mainJsonArray2.getJSONObject(i).getString("oic");
						String contactNo = mainJsonArray2.getJSONObject(i).getString("contactNo");
						String am = mainJsonArray2.getJSONObject(i).getString("am");
						String pm = mainJsonArray2.getJSONObject(i).getString("pm");
						String zip = mainJsonArray2.getJSONObject(i).getString("zip");
						String type = mainJsonArray2.getJSONObject(i).getString("type");
						String province = mainJsonArray2.getJSONObject(i).getString("province");
						
						serviceAreaDatasource.createServiceArea(country, region, city, barangay, street, rate, notes, station, code, address, oic, contactNo, am, pm, zip, type, province);
				}
				
				
			} catch(NumberFormatException e){
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			} 
			
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) 
		{
			progress.dismiss();
		}

		@Override
		protected void onPreExecute() 
		{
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
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	// Uploads every HWB in hwbsToUpdate one request at a time on its background thread. It counts
	// successes and failures, deletes confirmed HWBs locally, then restarts this activity with the
	// counts.
	private class GetXMLTask2 extends AsyncTask<String, JSONArray, JSONArray> {
		private JSONArray resp;

		@Override
		protected JSONArray doInBackground(String... urls) {
			try {
				for (String url : urls) {
					resp = getHttpConnection(url);
				}
				 return resp;
			} catch (IOException e) {
				 e.printStackTrace();
			}  catch (JSONException e) {
				e.printStackTrace();
			}
			return resp;
		}

		private JSONArray getHttpConnection(String url) throws IOException, JSONException {
			json = new JSONObject();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
			JSONArray jArray = null;
			
			// Only the updatePerHWBV6 suffix is handled. Any other URL returns null without
			// sending anything.
			if (url.endsWith("updatePerHWBV6.htm")) {
				
				int updatedCount = 0;
				int failedCount = 0;
				
				// The progress bar's maximum is the number of HWBs, and it advances by one after
				// each HWB whether that HWB succeeded or failed.
				progress.setMax(hwbsToUpdate.size());
				
				int count = 0;
				for(HWB hwb : hwbsToUpdate){

					List<NameValuePair> nameValuePairs2 = new ArrayList<NameValuePair>(2);
					
					// Fresh lists per HWB, so each request carries only this HWB's records.
					images = new ArrayList<String>();
					pictures = new ArrayList<String>();
					
					// The manifest number comes from the HWB's own delivery. getHttpConnection in
					// GetXMLTask is not used here, so the field only labels this loop's request.
					Delivery delivery = deliveryDatasource.getDeliveryById(Integer.parseInt(hwb.getDeliveryId() + ""));
					deliveryManifestNo = delivery.getManifestNo();
					
					// getHWBByHWBNoIN finds a second stored HWB with the same HWB number. When its
					// id is above 0, its record is sent in the same request ahead of the main one,
					// with the individual flag fixed at 1.
					HWB hwbIN = hwbDatasource.getHWBByHWBNoIN(hwb.getHWBNo());
					
					if(hwbIN.getId() > 0){
						Picture picture = pictureDatasource.getPictureByhwbId(hwbIN.getId());
						// A single space stands in for each missing image, so the record keeps all
						// fifteen fields in place.
						String encodedImage2 = " ";
						String encodedImage3 = " ";
						
						if(picture.getId() > 0){
							if(picture.getImage() != null){
							// Stored picture bytes are decoded and re-encoded as JPEG at quality
							// 100, then Base64-encoded, for the picture and the ID image.
							Bitmap bmp2 = BitmapFactory.decodeByteArray(picture.getImage(), 0, picture.getImage().length);
							ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
							bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
							byte[] imageBytes2 = baos2.toByteArray();
							encodedImage2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);
							}
							
							if(picture.getImageId() != null){
					    	    Bitmap bmp3 = BitmapFactory.decodeByteArray(picture.getImageId(), 0, picture.getImageId().length);
					    	    ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
					    	    bmp3.compress(Bitmap.CompressFormat.JPEG, 100, baos3); 
					    	    byte[] imageBytes3 = baos3.toByteArray();
					    	    encodedImage3 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);
							}
						}
						
						Signature signature = signatureDataSource.getSignatureByhwbId(hwbIN.getId());
						SerialStatus st = serialStatusDatasource.getSerialStatusById(hwbIN.getStatusId());
						
						String encodedImage1 = " ";
						// The signature is encoded only when the status marks the HWB as
						// delivered, at JPEG quality 40. Other statuses send a space.
						if(st.getIsDelivered() == 1){
						Bitmap bmp1 = BitmapFactory.decodeByteArray(signature.getImage(), 0, signature.getImage().length);
					    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
					    bmp1.compress(Bitmap.CompressFormat.JPEG, 40, baos1);
					    byte[] imageBytes1 = baos1.toByteArray();
					    encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
						}

						// Field order: HWB number, timestamp, status id, amount, OR number,
						// recipient, remarks, longitude, latitude, signature, picture,
						// relationship, ID image, individual flag, route code, then a trailing
						// ';;;;;'. Commas become '~' so they cannot be mistaken for list
						// separators.
						final String imageStringIN = hwbIN.getHWBNo()
								+ ";;;;;" + hwbIN.getTimestamp()
								+ ";;;;;" + st.getStatusId()
								+ ";;;;;" + hwbIN.getTcAmount()
								+ ";;;;;" + hwbIN.getOrNumber().replace(",", "~")
								+ ";;;;;" + hwbIN.getRecipient().replace(",", "~")
								+ ";;;;;" + hwbIN.getRemarks().replace(",", "~")
								+ ";;;;;" + signature.getLon()
								+ ";;;;;" + signature.getLat()
								+ ";;;;;" + encodedImage1
								+ ";;;;;" + encodedImage2
								+ ";;;;;" + hwbIN.getRelationship().replace(",", "~")
				    			+ ";;;;;" + encodedImage3
				    			+ ";;;;;" + 1
				    			+ ";;;;;" + delivery.getRouteCode()
								+ ";;;;;";
						
						images.add(imageStringIN);
					}
					
					Picture picture = pictureDatasource.getPictureByhwbId(hwb.getId());
					String encodedImage2 = " ";
					String encodedImage3 = " ";
					
					if(picture.getId() > 0){
						if(picture.getImage() != null){
						Bitmap bmp2 = BitmapFactory.decodeByteArray(picture.getImage(), 0, picture.getImage().length);
						ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
						bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
						byte[] imageBytes2 = baos2.toByteArray();
						encodedImage2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);
						}
						
						if(picture.getImageId() != null){
				    	    Bitmap bmp3 = BitmapFactory.decodeByteArray(picture.getImageId(), 0, picture.getImageId().length);
				    	    ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
				    	    bmp3.compress(Bitmap.CompressFormat.JPEG, 100, baos3); 
				    	    byte[] imageBytes3 = baos3.toByteArray();
				    	    encodedImage3 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);
						}
					}
					
					SerialStatus st = serialStatusDatasource.getSerialStatusById(hwb.getStatusId());
					
					Signature signature = signatureDataSource.getSignatureByhwbId(hwb.getId());
					String encodedImage1 = " ";
					if(st.getIsDelivered() == 1){
					Bitmap bmp1 = BitmapFactory.decodeByteArray(signature.getImage(), 0, signature.getImage().length);
				    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
				    bmp1.compress(Bitmap.CompressFormat.JPEG, 40, baos1);
				    byte[] imageBytes1 = baos1.toByteArray();
				    encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
					}

					final String imageString = hwb.getHWBNo()
							+ ";;;;;" + hwb.getTimestamp()
							+ ";;;;;" + st.getStatusId()
							+ ";;;;;" + hwb.getTcAmount()
							+ ";;;;;" + hwb.getOrNumber().replace(",", "~")
							+ ";;;;;" + hwb.getRecipient().replace(",", "~")
							+ ";;;;;" + hwb.getRemarks().replace(",", "~")
							+ ";;;;;" + signature.getLon()
							+ ";;;;;" + signature.getLat()
							+ ";;;;;" + encodedImage1
							+ ";;;;;" + encodedImage2
							+ ";;;;;" + hwb.getRelationship().replace(",", "~")
			    			+ ";;;;;" + encodedImage3
			    			+ ";;;;;" + hwb.getIsIndividual()
			    			+ ";;;;;" + delivery.getRouteCode()
							+ ";;;;;";
					
					images.add(imageString);
					
					// Each HWB is posted on its own, with its manifest number, username, IMEI and
					// the one or two records in images.
					nameValuePairs2.add(new BasicNameValuePair("manifestNo",	deliveryManifestNo));
					nameValuePairs2.add(new BasicNameValuePair("username", stringUsername));
					nameValuePairs2.add(new BasicNameValuePair("images", ""+ String.valueOf(images)));
					nameValuePairs2.add(new BasicNameValuePair("imei", stringIMEI));
					
					try{
					json = jParser3.makeHttpRequest(url, "POST", nameValuePairs2);
					jArray = json.getJSONArray("isUpdated");	
					 String isUpdated = jArray.getJSONObject(0).getString("success");
					 
					 // Success means the reply's "success" value equals this HWB's number. For HWB
					 // 12345, "12345" counts as updated, and the HWB, its companion, pictures,
					 // signatures and serials are deleted.
					 if(isUpdated.equals(hwb.getHWBNo())){
						 updatedCount++;
						 
						Picture picToDel = pictureDatasource.getPictureByhwbId(hwb.getId());
						pictureDatasource.deletePicture(picToDel);
						signatureDataSource.deleteSignatureByHwbId(hwb.getId());
						
						for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwb.getId() + ""))){
							serialDatasource.deleteSerial(serial);
							}
						
						hwbDatasource.deleteHWB(hwb);
					
						if(hwbIN.getId() > 0){
						Picture picToDel2 = pictureDatasource.getPictureByhwbId(hwbIN.getId());
						pictureDatasource.deletePicture(picToDel2);
						signatureDataSource.deleteSignatureByHwbId(hwbIN.getId());
						
						for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwbIN.getId() + ""))){
							serialDatasource.deleteSerial(serial);
						}
						
						hwbDatasource.deleteHWB(hwbIN);
						}
					 }else if(isUpdated.equals("failed")){
						 failedCount++;
					 } else if(isUpdated.equals("Manifest already updated.")) {
						 updatedCount++;
						 
						Picture picToDel = pictureDatasource.getPictureByhwbId(hwb.getId());
						pictureDatasource.deletePicture(picToDel);
						
						for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwb.getId() + ""))){
							serialDatasource.deleteSerial(serial);
							}
						
						hwbDatasource.deleteHWB(hwb);
					
						if(hwbIN.getId() > 0){
						Picture picToDel2 = pictureDatasource.getPictureByhwbId(hwbIN.getId());
						pictureDatasource.deletePicture(picToDel2);
						
						for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwbIN.getId() + ""))){
							serialDatasource.deleteSerial(serial);
						}
						
						hwbDatasource.deleteHWB(hwbIN);
						}
					 } else {
						 failedCount++;
					 }
					
					// After each HWB, deliveries left without HWBs are deleted. If no HWB remains
					// at all, every delivery is removed.
					if(hwbDatasource.getAllHWB().size() == 0){
						deliveryDatasource.deleteAllDelivery();
					} else{
						List<Delivery> del = deliveryDatasource.getAllDeliveryNoHWB();
						for(Delivery d : del){
							deliveryDatasource.deleteDelivery(d);
						}
					}
					
					} catch (NullPointerException | JSONException e) {
						// no reply, or one without the expected key: this HWB failed, the rest go on
						failedCount++;
						System.out.println("updatePerHWBV6 NULL");
					}
					
					count++;
					progress.setProgress(count);
				}
				
				// Closes the wait dialog opened by showAuthentication2 once every HWB has been
				// tried.
				waitDialog.dismiss();
				
				// Restarts this screen with CLEAR_TOP. onCreate reads "success" and "failed" from
				// the extras for its toast. "inside" is not read there.
				Intent intent = new Intent(context, DeliveryManifestActivity.class);  
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle bundle = new Bundle();
				bundle.putString("inside", "yes");
				bundle.putString("success", updatedCount + "");
				bundle.putString("failed", failedCount + "");
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);
				
			}
				
			return jArray;
		}

		@Override
		protected void onProgressUpdate(JSONArray... jArray) {
		}

		@SuppressWarnings("unused")
		@Override
		protected void onPostExecute(JSONArray jArray) {
			// Closes the progress bar when the loop and restart request are done.
			progress.dismiss();
		}

		@Override
		protected void onPreExecute() {
			// Creates the shared progress dialog as a horizontal bar starting at 0. Its maximum is
			// set from hwbsToUpdate in the background.
			progress = new ProgressDialog(context);
			progress.setMessage("Updating HWBs...");
			progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progress.setIndeterminate(false);
			progress.setProgress(0);
			progress.setTitle("Please wait");
			progress.show();
			progress.setCancelable(false);
		}
	}

	// Per-HWB upload on the calling thread. It builds each HWB's records as GetXMLTask2 does,
	// sends them through GetXMLTask to updatePerHWBV4, waits up to 7000 ms for each reply, and
	// tallies updated, already-updated and failed counts.
	public void updateHWBs(List<HWB> hwbList) {
		
		// getHttpConnection reads METHOD's suffix from the URL built below, so METHOD is set
		// before the loop.
		METHOD = "updatePerHWBV4.htm";
		int updatedCount = 0;
		int alreadyUpdatedCount = 0;
		int failedCount = 0;
		
		for(HWB hwb : hwbList){

			images = new ArrayList<String>();
			pictures = new ArrayList<String>();
			
			Delivery delivery = deliveryDatasource.getDeliveryById(Integer.parseInt(hwb.getDeliveryId() + ""));
			deliveryManifestNo = delivery.getManifestNo();
			
			// As in GetXMLTask2, a companion HWB with the same number is uploaded in the same
			// request with the individual flag 1.
			HWB hwbIN = hwbDatasource.getHWBByHWBNoIN(hwb.getHWBNo());
			
			if(hwbIN.getId() > 0){
				Picture picture = pictureDatasource.getPictureByhwbId(hwbIN.getId());
				String encodedImage2 = " ";
				String encodedImage3 = " ";
				
				if(picture.getId() > 0){
					if(picture.getImage() != null){
					Bitmap bmp2 = BitmapFactory.decodeByteArray(picture.getImage(), 0, picture.getImage().length);
					ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
					bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
					byte[] imageBytes2 = baos2.toByteArray();
					encodedImage2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);
					}
					
					if(picture.getImageId() != null){
			    	    Bitmap bmp3 = BitmapFactory.decodeByteArray(picture.getImageId(), 0, picture.getImageId().length);
			    	    ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
			    	    bmp3.compress(Bitmap.CompressFormat.JPEG, 100, baos3); 
			    	    byte[] imageBytes3 = baos3.toByteArray();
			    	    encodedImage3 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);
					}
				}
				
				Signature signature = signatureDataSource.getSignatureByhwbId(hwbIN.getId());
				SerialStatus st = serialStatusDatasource.getSerialStatusById(hwbIN.getStatusId());
				
				String encodedImage1 = " ";
				if(st.getIsDelivered() == 1){
				Bitmap bmp1 = BitmapFactory.decodeByteArray(signature.getImage(), 0, signature.getImage().length);
			    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			    bmp1.compress(Bitmap.CompressFormat.JPEG, 40, baos1);
			    byte[] imageBytes1 = baos1.toByteArray();
			    encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
				}

				final String imageStringIN = hwbIN.getHWBNo()
						+ ";;;;;" + hwbIN.getTimestamp()
						+ ";;;;;" + st.getStatusId()
						+ ";;;;;" + hwbIN.getTcAmount()
						+ ";;;;;" + hwbIN.getOrNumber().replace(",", "~")
						+ ";;;;;" + hwbIN.getRecipient().replace(",", "~")
						+ ";;;;;" + hwbIN.getRemarks().replace(",", "~")
						+ ";;;;;" + signature.getLon()
						+ ";;;;;" + signature.getLat()
						+ ";;;;;" + encodedImage1
						+ ";;;;;" + encodedImage2
						+ ";;;;;" + hwbIN.getRelationship().replace(",", "~")
		    			+ ";;;;;" + encodedImage3
		    			+ ";;;;;" + 1
		    			+ ";;;;;" + delivery.getRouteCode()
						+ ";;;;;";
				
				images.add(imageStringIN);
			}
			
			Picture picture = pictureDatasource.getPictureByhwbId(hwb.getId());
			String encodedImage2 = " ";
			String encodedImage3 = " ";
			
			if(picture.getId() > 0){
				if(picture.getImage() != null){
				Bitmap bmp2 = BitmapFactory.decodeByteArray(picture.getImage(), 0, picture.getImage().length);
				ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
				bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
				byte[] imageBytes2 = baos2.toByteArray();
				encodedImage2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);
				}
				
				if(picture.getImageId() != null){
		    	    Bitmap bmp3 = BitmapFactory.decodeByteArray(picture.getImageId(), 0, picture.getImageId().length);
		    	    ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
		    	    bmp3.compress(Bitmap.CompressFormat.JPEG, 100, baos3); 
		    	    byte[] imageBytes3 = baos3.toByteArray();
		    	    encodedImage3 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);
				}
			}
			
			SerialStatus st = serialStatusDatasource.getSerialStatusById(hwb.getStatusId());
			
			Signature signature = signatureDataSource.getSignatureByhwbId(hwb.getId());
			String encodedImage1 = " ";
			if(st.getIsDelivered() == 1){
			Bitmap bmp1 = BitmapFactory.decodeByteArray(signature.getImage(), 0, signature.getImage().length);
		    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		    bmp1.compress(Bitmap.CompressFormat.JPEG, 40, baos1);
		    byte[] imageBytes1 = baos1.toByteArray();
		    encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
			}

			final String imageString = hwb.getHWBNo()
					+ ";;;;;" + hwb.getTimestamp()
					+ ";;;;;" + st.getStatusId()
					+ ";;;;;" + hwb.getTcAmount()
					+ ";;;;;" + hwb.getOrNumber().replace(",", "~")
					+ ";;;;;" + hwb.getRecipient().replace(",", "~")
					+ ";;;;;" + hwb.getRemarks().replace(",", "~")
					+ ";;;;;" + signature.getLon()
					+ ";;;;;" + signature.getLat()
					+ ";;;;;" + encodedImage1
					+ ";;;;;" + encodedImage2
					+ ";;;;;" + hwb.getRelationship().replace(",", "~")
	    			+ ";;;;;" + encodedImage3
	    			+ ";;;;;" + hwb.getIsIndividual()
	    			+ ";;;;;" + delivery.getRouteCode()
					+ ";;;;;";
			
			images.add(imageString);
			
			GetXMLTask task2 = new GetXMLTask();
			task2.execute(new String[] { DeliveryConstants.URLPATH + METHOD});
				
			try {
				// Reset so that a timed-out get() does not leave an earlier reply in
				// mainJsonArray.
				mainJsonArray = new JSONArray(new ArrayList());
				mainJsonArray = task2.get(uploadTimeout2, TimeUnit.MILLISECONDS);
				String isUpdated = mainJsonArray.getJSONObject(0).getString("success");
				// Here success is the literal "success" reply, unlike GetXMLTask2, which expects
				// the HWB number echoed back.
				if(isUpdated.equals("success")){
					updatedCount++;
					
					Picture picToDel = pictureDatasource.getPictureByhwbId(hwb.getId());
					pictureDatasource.deletePicture(picToDel);
					signatureDataSource.deleteSignatureByHwbId(hwb.getId());
					
					for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwb.getId() + ""))){
						serialDatasource.deleteSerial(serial);
						}
					
					hwbDatasource.deleteHWB(hwb);
				
					if(hwbIN.getId() > 0){
					Picture picToDel2 = pictureDatasource.getPictureByhwbId(hwbIN.getId());
					pictureDatasource.deletePicture(picToDel2);
					signatureDataSource.deleteSignatureByHwbId(hwbIN.getId());
					
					for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwbIN.getId() + ""))){
						serialDatasource.deleteSerial(serial);
					}
					
					hwbDatasource.deleteHWB(hwbIN);
					}
				}else if(isUpdated.equals("failed")){
					failedCount++;
				} else if(isUpdated.equals("Manifest already updated.")) {
					alreadyUpdatedCount++;
					
					Picture picToDel = pictureDatasource.getPictureByhwbId(hwb.getId());
					pictureDatasource.deletePicture(picToDel);
					for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwb.getId() + ""))){
						serialDatasource.deleteSerial(serial);
					}
					hwbDatasource.deleteHWB(hwb);
				
					if(hwbIN.getId() > 0){
					Picture picToDel2 = pictureDatasource.getPictureByhwbId(hwbIN.getId());
					pictureDatasource.deletePicture(picToDel2);
					for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwbIN.getId() + ""))){
						serialDatasource.deleteSerial(serial);
					}
					hwbDatasource.deleteHWB(hwbIN);
					}
				}
				
			} catch (InterruptedException e) {
				// Each catch counts the HWB as failed and moves on to the next, so one bad reply
				// does not stop the batch.
				e.printStackTrace();
				failedCount++;
			} catch (ExecutionException e) {
				e.printStackTrace();
				failedCount++;
			} catch (JSONException e) {
				e.printStackTrace();
				failedCount++;
			} catch (NullPointerException e) {
				e.printStackTrace();
				failedCount++;
			} catch(Exception e){
				e.printStackTrace();
				failedCount++;
			}
		}
			
		// Cleanup runs once after the whole loop. It removes every delivery if no HWB is left,
		// otherwise only deliveries with no HWBs.
		if(hwbDatasource.getAllHWB().size() == 0){
			deliveryDatasource.deleteAllDelivery();
		} else{
			List<Delivery> del = deliveryDatasource.getAllDeliveryNoHWB();
			for(Delivery d : del){
				deliveryDatasource.deleteDelivery(d);
			}
		}
		
		// Restarts this screen. No counts go in the extras here; a toast shows them instead.
		Intent intent = new Intent(context, DeliveryManifestActivity.class);  
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Bundle bundle = new Bundle();
		bundle.putString("inside", "yes");
		intent.putExtras(bundle);
		startActivityForResult(intent, 0);
		Toast.makeText(context, " Updated: " + updatedCount + "\n " + "Already Updated: " + alreadyUpdatedCount + " \n " + "Failed: " + failedCount, Toast.LENGTH_LONG).show();
	}
	
	// Sets the endpoint and starts GetXMLTask2, which uploads hwbsToUpdate. That list must have
	// been filled by updateDoneHWB before this call.
	public void updateHWBs2(List<HWB> hwbList) {
		
			METHOD = "updatePerHWBV6.htm";
			GetXMLTask2 task2 = new GetXMLTask2();
			task2.execute(new String[] { DeliveryConstants.URLPATH + METHOD});
	}
	
	// Uploads each complete delivery as one request to updateDeliveryStatusV6 with a record for
	// every one of its HWBs. Confirmed deliveries are deleted with their HWBs and serials, then
	// the screen restarts with a summary toast.
	public void updateManifests(List<Delivery> deliveryList) {
		
		METHOD = "updateDeliveryStatusV6.htm";
		int updatedCount = 0;
		int alreadyUpdatedCount = 0;
		int failedCount = 0;

		for(Delivery delivery : deliveryList){
			images = new ArrayList<String>();
			pictures = new ArrayList<String>();
			// hwbs and deliveryManifestNo are fields because getHttpConnection and the cleanup
			// after the reply both read them.
			hwbs = hwbDatasource.getHWBByDeliveryIdOrd(delivery.getId());
			deliveryManifestNo = delivery.getManifestNo();
		
			// Records use the same fifteen-field layout as the per-HWB uploads, one per HWB of the
			// delivery.
			for(HWB hwb : hwbs){
				Picture picture = pictureDatasource.getPictureByhwbId(hwb.getId());
				String encodedImage2 = " ";
				String encodedImage3 = " ";
				
				if(picture.getId() > 0){
					if(picture.getImage() != null){
					Bitmap bmp2 = BitmapFactory.decodeByteArray(picture.getImage(), 0, picture.getImage().length);
					ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
					bmp2.compress(Bitmap.CompressFormat.JPEG, 100, baos2);
					byte[] imageBytes2 = baos2.toByteArray();
					encodedImage2 = Base64.encodeToString(imageBytes2, Base64.DEFAULT);
					}
					
					if(picture.getImageId() != null){
			    	    Bitmap bmp3 = BitmapFactory.decodeByteArray(picture.getImageId(), 0, picture.getImageId().length);
			    	    ByteArrayOutputStream baos3 = new ByteArrayOutputStream();
			    	    bmp3.compress(Bitmap.CompressFormat.JPEG, 100, baos3); 
			    	    byte[] imageBytes3 = baos3.toByteArray();
			    	    encodedImage3 = Base64.encodeToString(imageBytes3, Base64.DEFAULT);
					}
				}
				
				SerialStatus st = serialStatusDatasource.getSerialStatusById(hwb.getStatusId());
				
				Signature signature = signatureDataSource.getSignatureByhwbId(hwb.getId());
				String encodedImage1 = " ";
				if(st.getIsDelivered() == 1){
				Bitmap bmp1 = BitmapFactory.decodeByteArray(signature.getImage(), 0, signature.getImage().length);
			    ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
			    bmp1.compress(Bitmap.CompressFormat.JPEG, 40, baos1);
			    byte[] imageBytes1 = baos1.toByteArray();
			    encodedImage1 = Base64.encodeToString(imageBytes1, Base64.DEFAULT);
				}

				final String imageString = hwb.getHWBNo()
						+ ";;;;;" + hwb.getTimestamp()
						+ ";;;;;" + st.getStatusId()
						+ ";;;;;" + hwb.getTcAmount()
						+ ";;;;;" + hwb.getOrNumber().replace(",", "~")
						+ ";;;;;" + hwb.getRecipient().replace(",", "~")
						+ ";;;;;" + hwb.getRemarks().replace(",", "~")
						+ ";;;;;" + signature.getLon()
						+ ";;;;;" + signature.getLat()
						+ ";;;;;" + encodedImage1
						+ ";;;;;" + encodedImage2
						+ ";;;;;" + hwb.getRelationship().replace(",", "~")
		    			+ ";;;;;" + encodedImage3
		    			+ ";;;;;" + hwb.getIsIndividual()
		    			+ ";;;;;" + delivery.getRouteCode()
						+ ";;;;;";
				
				images.add(imageString);
			}
		
			GetXMLTask task2 = new GetXMLTask();
			task2.execute(new String[] { DeliveryConstants.URLPATH + METHOD});
				
			try {
				
				// get() without a timeout blocks until the request ends. Errors are only printed
				// and are not counted as failures.
				mainJsonArray = task2.get();
				String isUpdated = mainJsonArray.getJSONObject(0).getString("success");
				// A "success" reply deletes the delivery, its HWBs, pictures and serials. A
				// "failed" reply keeps everything for a later try.
				if(isUpdated.equals("success")){
					updatedCount++;
					deliveryDatasource.deleteDelivery(delivery);

					for(HWB hwb : hwbs){
						Picture picToDel = pictureDatasource.getPictureByhwbId(hwb.getId());
						pictureDatasource.deletePicture(picToDel);
						for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwb.getId() + ""))){
							serialDatasource.deleteSerial(serial);
						}
						hwbDatasource.deleteHWB(hwb);
					}
				}else if(isUpdated.equals("failed")){
					failedCount++;
				} else if(isUpdated.equals("Manifest already updated.")) {
					// An already-updated manifest is deleted with its HWBs and serials, but its
					// pictures are not removed in this branch.
					alreadyUpdatedCount++;
					deliveryDatasource.deleteDelivery(delivery);
					for(HWB hwb : hwbs){
						for(Serial serial : serialDatasource.getSerialsByHwb(Integer.parseInt(hwb.getId() + ""))){
							serialDatasource.deleteSerial(serial);
						}
						hwbDatasource.deleteHWB(hwb);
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
			
			Intent intent = new Intent(context, DeliveryManifestActivity.class);  
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("inside", "yes");
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			Toast.makeText(context, " Updated: " + updatedCount + "\n " + "Already Updated: " + alreadyUpdatedCount + " \n " + "Failed: " + failedCount, Toast.LENGTH_LONG).show();
		
	}
	
	// Non-cancellable notice that a new version is available. Its button opens the app's store
	// listing.
	public void popupVersion(){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle("Update");
		alertDialogBuilder
		.setMessage(" A new version is available \n in Google Playstore.")
		.setCancelable(false);
		alertDialogBuilder.setPositiveButton("Update",null);	
		final AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
		
		Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    theButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View view) {
	        	final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
    	    	try {
    	    	    // Tries the store app first. If no app handles that intent,
    	    	    // ActivityNotFoundException sends the same request to the store's web page
    	    	    // instead.
    	    	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    	    	} catch (ActivityNotFoundException anfe) {
    	    	    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    	    	}
    	    }
	    });
			      
	}
	
}
