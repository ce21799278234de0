package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.SignatureDataSource;
import com.mitaro.deliverymanifest.dao.URLDataSource;
import com.mitaro.deliverymanifest.domain.HWB;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import mds.MdsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric against the MDS stand-in on 127.0.0.1: the device id is set,
 * and the url row, the app's server setting, points at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String DEVICE = "358240051111110";
	protected MdsServer mds;

	@Before
	public void startServer() throws Exception {
		mds = new MdsServer(0, Paths.get("stubs/server/mds-data.txt"));
		setDevice(DEVICE);
		URLDataSource urls = new URLDataSource(RuntimeEnvironment.getApplication());
		urls.open();
		urls.updateURL(1, mds.url());
		// What the splash and main screen read from the url row, for screens started directly.
		DeliveryConstants.URLPATH = mds.url();
	}

	@After
	public void stopServer() {
		mds.stop();
		for (HttpServer server : brokenServers)
			server.stop(0);
	}

	private final List<HttpServer> brokenServers = new ArrayList<>();

	/** A server that answers every request with the given body, POSTs after the given delay. */
	String brokenServer(String body, long delayMillis) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			try {
				Thread.sleep(exchange.getRequestMethod().equals("POST") ? delayMillis : 0);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			exchange.sendResponseHeaders(200, body.length());
			exchange.getResponseBody().write(body.getBytes());
			exchange.close();
		});
		server.start();
		brokenServers.add(server);
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mds/";
	}

	static void setDevice(String id) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
	}

	/** Lets the main looper and the background tasks run until the condition holds. */
	static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
	}

	static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity that `from` asked for, which must be of the given type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static boolean nextIs(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).peekNextStartedActivity();
		return intent != null && intent.getComponent().getClassName().equals(type.getName());
	}

	static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static void click(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		button.performClick();
	}

	static String cell(Activity activity, int tableId, int row, int column) {
		TableLayout table = (TableLayout) activity.findViewById(tableId);
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	static View child(Activity activity, int tableId, int row, int column) {
		TableLayout table = (TableLayout) activity.findViewById(tableId);
		return ((TableRow) table.getChildAt(row)).getChildAt(column);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void press(Activity activity, int id) {
		activity.findViewById(id).performClick();
		settle();
	}

	static void select(Activity activity, int spinnerId, String item) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++)
			if (spinner.getItemAtPosition(i).toString().equals(item))
				spinner.setSelection(i);
		settle();
		assertEquals(item, spinner.getSelectedItem().toString());
	}

	/** Fills the generate form: the user's stations, then route, courier and vehicle. */
	static void fillForm(GenerateManifestActivity gen, String username, String password) {
		type(gen, R.id.username, username);
		EditText passwordText = (EditText) gen.findViewById(R.id.password);
		passwordText.requestFocus();
		passwordText.setText(password);
		passwordText.clearFocus();
		settle();
		select(gen, R.id.station_code, "MNL");
		select(gen, R.id.route_code, "MNL-R01");
		select(gen, R.id.courier, "Pedro Santos");
		select(gen, R.id.plate_no, "ABC-1234");
	}

	/** Adds the HWB's serials that are still free (all of them are left selected). */
	static void addHwb(GenerateManifestActivity gen, String hwbNo) {
		type(gen, R.id.hwb_no, hwbNo);
		press(gen, R.id.addHwb);
		gen.addSelectedSerials(null);
		settle();
	}

	/** Generates a manifest of the given HWBs through the generate form, as jdelacruz. */
	static GenerateManifestActivity generate(String... hwbNos) {
		GenerateManifestActivity gen = start(GenerateManifestActivity.class);
		fillForm(gen, "jdelacruz", "secret1");
		for (String hwbNo : hwbNos)
			addHwb(gen, hwbNo);
		press(gen, R.id.generate);
		return gen;
	}

	/** Records an outcome on the HWB through the data sources, as the update screens save it. */
	static void recordOutcome(String hwbNo, String statusCode, String recipient) {
		Application app = RuntimeEnvironment.getApplication();
		HWBDataSource hwbs = new HWBDataSource(app);
		hwbs.open();
		SerialStatusDataSource statuses = new SerialStatusDataSource(app);
		statuses.open();
		HWB hwb = hwbs.getHWBByHWBNo2(hwbNo);
		hwbs.updateHWB(hwb.getId(), statuses.getSerialStatusByCode(statusCode).getId(), recipient, "", 0, "", "Self");
		SignatureDataSource signatures = new SignatureDataSource(app);
		signatures.open();
		signatures.createSignature(hwb.getId(), Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), "", "");
	}

	/** Waits for the upload's sign-in, signs in and waits for the reloaded main screen. */
	static DeliveryManifestActivity upload(DeliveryManifestActivity main, String password) {
		return upload(main, "jdelacruz", password, "Invalid User.");
	}

	/** Signs in as the given user; a refusal waits for its toast. */
	static DeliveryManifestActivity upload(DeliveryManifestActivity main, String username, String password, String refusal) {
		waitUntil(() -> latestDialog() != null && latestDialog().isShowing()
				&& "Access".equals(shadowOf(latestDialog()).getTitle().toString()));
		AlertDialog access = latestDialog();
		LinearLayout fields = (LinearLayout) shadowOf(access).getView();
		((EditText) fields.getChildAt(1)).setText(username);
		((EditText) fields.getChildAt(3)).setText(password);
		click(access, AlertDialog.BUTTON_POSITIVE);
		if (!password.equals("secret1")) {
			waitUntil(() -> refusal.equals(toast()));
			return null;
		}
		waitUntil(() -> nextIs(main, DeliveryManifestActivity.class));
		return next(main, DeliveryManifestActivity.class);
	}

	/** Draws on the open signature dialog's pad and saves it. */
	static void sign() {
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		View pad = ((LinearLayout) dialog.findViewById(R.id.signatureLayout)).getChildAt(0);
		long now = android.os.SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 40, 0));
		dialog.findViewById(R.id.saveSignature).performClick();
	}

	/** Fills the shared outcome form. */
	static void fillOutcome(Activity activity, String status, String recipient, String relationship) {
		select(activity, R.id.statusSpinner, status);
		type(activity, R.id.recipientText, recipient);
		select(activity, R.id.relationshipSpinner, relationship);
	}

	/** First start: splash, device validation, the download, the main screen. */
	DeliveryManifestActivity firstStart() {
		SplashScreenActivity splash = start(SplashScreenActivity.class);
		waitUntil(() -> nextIs(splash, DeliveryManifestActivity.class));
		return next(splash, DeliveryManifestActivity.class);
	}
}
