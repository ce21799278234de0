package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.SerialTempDataSource;
import com.mitaro.deliverymanifest.dao.UserDataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

public class GenerateManifestActivityTest extends AppTestBase {

	@Test
	public void generatesManifestOfScannedHwbsAndKeepsCourierAsUser() {
		GenerateManifestActivity gen = generate("1000001", "1000002");
		assertEquals("DM000001", ((TextView) gen.findViewById(R.id.view_manifest_no)).getText().toString());
		assertEquals("Juan Dela Cruz", ((TextView) gen.findViewById(R.id.view_scanned_by)).getText().toString());
		assertEquals("1000001", cell(gen, R.id.view_hwb_table, 1, 0));
		assertEquals("1000002", cell(gen, R.id.view_hwb_table, 2, 0));
		DeliveryDataSource deliveries = new DeliveryDataSource(gen);
		deliveries.open();
		// The delivery stores the courier picked in the form, while scanned-by shows the signed-in
		// user's name.
		assertEquals("Pedro Santos", deliveries.getAllDelivery().get(0).getCourierName());
		HWBDataSource hwbs = new HWBDataSource(gen);
		hwbs.open();
		assertEquals(2, hwbs.getAllHWB().size());
		UserDataSource users = new UserDataSource(gen);
		users.open();
		// The user who signed in is kept locally, so a lookup by the same username and password
		// returns the name.
		assertEquals("Juan Dela Cruz", users.getUserByUsernamePassword("jdelacruz", "secret1").getName());

		// serials of the first HWB, and back to the manifest
		child(gen, R.id.view_hwb_table, 1, 1).performClick();
		// Clicking the first HWB row's second cell shows that HWB's serials; back then returns to
		// the manifest view instead of leaving the activity.
		assertEquals("SN1001", cell(gen, R.id.serial_table, 1, 1));
		assertEquals("SN1002", cell(gen, R.id.serial_table, 2, 1));
		gen.onBackPressed();
		assertEquals("1000002", cell(gen, R.id.view_hwb_table, 2, 0));
	}

	@Test
	public void scannerStandInFillsHwbNumber() {
		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		// The scan button starts an activity for a result; its request is captured so the scanner
		// can be built from it.
		press(gen, R.id.scan);
		ShadowActivity.IntentForResult request = shadowOf(gen).getNextStartedActivityForResult();
		// The scanner's content holds an EditText as child 0 and a button as child 1, which
		// finishes it with the typed number.
		Activity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, request.intent).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) content.getChildAt(0)).setText("1000002");
		content.getChildAt(1).performClick();
		assertTrue(scanner.isFinishing());
		// Feeding the scanner's result code and intent back to the generate screen puts the number
		// into the HWB field.
		shadowOf(gen).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		assertEquals("1000002", ((EditText) gen.findViewById(R.id.hwb_no)).getText().toString());
	}

	@Test
	public void refusesEmptyOrInvalidHwbAndMissingFields() {
		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		// Adding with an empty HWB field is refused first.
		press(gen, R.id.addHwb);
		assertEquals("Please enter HWB No.", toast());
		fillForm(gen, "jdelacruz", "secret1");
		type(gen, R.id.hwb_no, "9999999");
		press(gen, R.id.addHwb);
		assertEquals("Invalid HWB No.", toast());
		// Generating with no HWB added is refused, and the missing view_manifest_no shows the
		// saved-manifest view never appeared.
		press(gen, R.id.generate);
		assertEquals("Fill up all required fields.", toast());
		assertNull(gen.findViewById(R.id.view_manifest_no));
	}

	@Test
	public void invalidUserIsRefusedAndCleared() {
		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		type(gen, R.id.username, "jdelacruz");
		EditText password = (EditText) gen.findViewById(R.id.password);
		// The sign-in check runs when the password field loses focus, so focus is taken and
		// released around setText; a wrong pair toasts, empties the password and leaves the
		// station spinner with no items.
		password.requestFocus();
		password.setText("wrong");
		password.clearFocus();
		settle();
		assertEquals("Invalid User.", toast());
		assertEquals("", password.getText().toString());
		assertEquals(0, ((android.widget.Spinner) gen.findViewById(R.id.station_code)).getCount());
	}

	@Test
	public void serialsOnSavedManifestOrAlreadyStagedAreShownAndSkipped() {
		// the first manifest takes only SN3001 of HWB 1000003
		GenerateManifestActivity first = start(GenerateManifestActivity.class);
		fillForm(first, "jdelacruz", "secret1");
		type(first, R.id.hwb_no, "1000003");
		press(first, R.id.addHwb);
		// Rows 2 and 3 are clicked to deselect the other serials, so only SN3001 goes on DM000001.
		child(first, R.id.generate_serial_table, 2, 1).performClick();
		child(first, R.id.generate_serial_table, 3, 1).performClick();
		// A deselected row's button reads Select again.
		assertEquals("Select", ((Button) child(first, R.id.generate_serial_table, 3, 1)).getText().toString());
		first.addSelectedSerials(null);
		settle();
		press(first, R.id.generate);
		assertEquals("DM000001", ((TextView) first.findViewById(R.id.view_manifest_no)).getText().toString());

		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		fillForm(gen, "jdelacruz", "secret1");
		type(gen, R.id.hwb_no, "1000003");
		press(gen, R.id.addHwb);
		// On the second screen SN3001 shows as a one-cell message row with no select button, so it
		// cannot be staged again.
		assertEquals("Serial SN3001 is already in manifest DM000001.", cell(gen, R.id.generate_serial_table, 1, 0));
		assertEquals(1, ((android.widget.TableRow) ((TableLayout) gen.findViewById(R.id.generate_serial_table)).getChildAt(1)).getChildCount());
		// Staging puts SN3002 and SN3003 in the temp table; adding the same HWB again reports
		// SN3002 as already added.
		gen.addSelectedSerials(null);
		settle();
		type(gen, R.id.hwb_no, "1000003");
		press(gen, R.id.addHwb);
		assertEquals("SN3002 was already added.", cell(gen, R.id.generate_serial_table, 2, 0));
		gen.backToGenerate(null);
		settle();

		press(gen, R.id.viewSerials);
		TableLayout staged = (TableLayout) gen.findViewById(R.id.generate_serial_table);
		// The staged view holds a header and two rows; removing the first row, SN3002, leaves
		// SN3003 as the only staged serial.
		assertEquals(3, staged.getChildCount());
		assertEquals("SN3002", cell(gen, R.id.generate_serial_table, 1, 1));
		child(gen, R.id.generate_serial_table, 1, 2).performClick();
		assertEquals(2, staged.getChildCount());
		SerialTempDataSource temps = new SerialTempDataSource(gen);
		temps.open();
		assertEquals("SN3003", temps.getAllSerialTemp().get(0).getSerialNo());
		assertEquals(1, temps.getAllSerialTemp().size());
	}

	@Test
	public void hwbCanBeAddedAndStagedSerialsViewedBeforeTheFormIsFilled() {
		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		type(gen, R.id.hwb_no, "1000002");
		press(gen, R.id.addHwb);
		// Before the form is filled, the add view lists the serial in column 0, while the staged
		// view below shows it in column 1.
		assertEquals("SN2001", cell(gen, R.id.generate_serial_table, 1, 0));
		gen.addSelectedSerials(null);
		settle();
		press(gen, R.id.viewSerials);
		assertEquals("SN2001", cell(gen, R.id.generate_serial_table, 1, 1));
	}

	@Test
	public void unreadableReplyLeavesTheFormAsItIs() throws Exception {
		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		// With URLPATH pointed at a server replying with an empty JSON object, the HWB lookup
		// cannot be read, and the typed number stays in the field.
		DeliveryConstants.URLPATH = brokenServer("{}", 0);
		type(gen, R.id.hwb_no, "1000002");
		press(gen, R.id.addHwb);
		assertEquals("1000002", ((EditText) gen.findViewById(R.id.hwb_no)).getText().toString());
	}

	@Test
	public void stagedSerialsAreSentOnceAndKeptUntilTheManifestIsSaved() {
		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		fillForm(gen, "jdelacruz", "secret1");
		addHwb(gen, "1000001");
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Every network is set to disconnected so generate toasts the connection message; the
		// saved infos are put back right after.
		NetworkInfo[] networks = connectivity.getAllNetworkInfo();
		for (NetworkInfo network : networks)
			shadowOf(connectivity).setNetworkInfo(network.getType(), ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, network.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
		press(gen, R.id.generate);
		assertEquals("Check Internet Connection.", toast());
		for (NetworkInfo network : networks)
			shadowOf(connectivity).setNetworkInfo(network.getType(), network);

		// another device puts SN1002 on a manifest first
		List<NameValuePair> taken = new ArrayList<NameValuePair>();
		taken.add(new BasicNameValuePair("username", "jdelacruz"));
		taken.add(new BasicNameValuePair("password", "secret1"));
		taken.add(new BasicNameValuePair("serialNo", "[SN1002]"));
		new JSONParser().makeHttpRequest(mds.url() + "saveDeliveryManifest.htm", "POST", taken);
		press(gen, R.id.generate);
		// Generating now fails, naming the manifest that already holds SN1002.
		assertEquals("Serial SN1002 is already in manifest DM000001.", toast());
		gen.viewSerials(null);
		// Row 2 of the staged view is SN1002; removing it leaves SN1001 alone.
		child(gen, R.id.generate_serial_table, 2, 2).performClick();
		gen.backToGenerate(null);
		settle();

		// The retry saves DM000002 with only SN1001, and the temp table is emptied once the
		// manifest is saved.
		press(gen, R.id.generate);
		assertEquals("DM000002", ((TextView) gen.findViewById(R.id.view_manifest_no)).getText().toString());
		assertEquals(Arrays.asList("SN1001"), mds.manifestSerials.get("DM000002"));
		SerialTempDataSource temps = new SerialTempDataSource(gen);
		temps.open();
		assertEquals(0, temps.getAllSerialTemp().size());
	}
}
