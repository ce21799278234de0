package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mitaro.deliverymanifest.dao.DeliveryDataSource;
import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.dao.URLDataSource;
import com.mitaro.deliverymanifest.domain.Delivery;

import org.junit.Test;

public class DeliveryManifestActivityTest extends AppTestBase {

	@Test
	public void showsCountsAndDetailedBreakdown() {
		// firstStart downloads the lookup data that generating and recording outcomes rely on;
		// without it the main screen only offers a restart, as a later test shows.
		firstStart();
		generate("1000001", "1000002");
		recordOutcome("1000001", "DL", "Ann");
		// A fresh main screen is started so its counts include the outcome written behind the
		// activity's back.
		DeliveryManifestActivity main = start(DeliveryManifestActivity.class);
		// Row 1 of the summary reads 1, 2, 1, 1 for one manifest of two HWBs with one outcome
		// recorded; columns 1 and 2 are trimmed because their text may carry surrounding spaces.
		assertEquals("1", cell(main, R.id.manifest_table1, 1, 0));
		assertEquals("2", cell(main, R.id.manifest_table1, 1, 1).trim());
		assertEquals("1", cell(main, R.id.manifest_table1, 1, 2).trim());
		assertEquals("1", cell(main, R.id.manifest_table1, 1, 3));

		// Pressing the button fills the per-manifest breakdown and flips its label; pressing it
		// again later empties the table back to its header row.
		press(main, R.id.breakdownBtn);
		assertEquals("Hide Detailed Breakdown", ((Button) main.findViewById(R.id.breakdownBtn)).getText().toString());
		assertEquals("DM000001", cell(main, R.id.manifest_table, 1, 0));
		assertEquals("2", cell(main, R.id.manifest_table, 1, 1));
		// Each count cell in the breakdown row opens a dialog listing its HWBs, which dialogCell
		// reads.
		child(main, R.id.manifest_table, 1, 1).performClick();
		assertEquals("1000002", dialogCell(1, 0));
		// The HWB with no outcome recorded shows None as its status.
		assertEquals("None", dialogCell(1, 1));
		child(main, R.id.manifest_table, 1, 2).performClick();
		// The recorded HWB shows its status code followed by the label in parentheses.
		assertEquals("DL(Delivered)", dialogCell(0, 1));
		child(main, R.id.manifest_table, 1, 3).performClick();
		assertEquals("1000002", dialogCell(0, 0));
		press(main, R.id.breakdownBtn);
		// One child left means only the header row remains.
		assertEquals(1, ((TableLayout) main.findViewById(R.id.manifest_table)).getChildCount());
	}

	/**
	 * Reads a cell from the latest dialog, whose view is a LinearLayout holding a ScrollView that
	 * wraps the table; a change to that nesting makes the casts fail.
	 */
	private static String dialogCell(int row, int column) {
		LinearLayout layout = (LinearLayout) shadowOf(latestDialog()).getView();
		TableLayout table = (TableLayout) ((android.widget.ScrollView) layout.getChildAt(0)).getChildAt(0);
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	@Test
	public void asksToRestartWhenLookupDataIsMissing() {
		// No firstStart here, so no lookup data was downloaded and the screen opens the restart
		// dialog straight away.
		DeliveryManifestActivity main = start(DeliveryManifestActivity.class);
		AlertDialog restart = latestDialog();
		assertEquals("Restart Application", shadowOf(restart).getTitle().toString());
		click(restart, AlertDialog.BUTTON_POSITIVE);
		// Confirming the dialog must start SplashScreenActivity, which downloads again.
		next(main, SplashScreenActivity.class);
	}

	@Test
	@SuppressWarnings("removal")
	public void backTwiceExits() {
		DeliveryManifestActivity main = firstStart();
		// The first back press only warns with a toast; the second calls System.exit.
		main.onBackPressed();
		assertEquals("Press Back again to Exit.", toast());
		SecurityManager previous = System.getSecurityManager();
		// This SecurityManager turns System.exit into an exception so the test can read the exit
		// code without the JVM stopping; checkPermission is left empty so that putting the
		// previous manager back is allowed.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("did not exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restoring in finally keeps later tests from running under the throwing manager even
			// when an assertion fails.
			System.setSecurityManager(previous);
		}
		// The activity has also been asked to finish by the second press.
		assertTrue(main.isFinishing());
	}

	@Test
	public void tripleTapOnLogoOpensSettingsWithPassword() {
		DeliveryManifestActivity main = firstStart();
		// Three taps on the logo open a password prompt; a wrong password toasts Incorrect and
		// starts no activity.
		tripleTap(main.findViewById(R.id.expressLogo));
		AlertDialog access = latestDialog();
		// Child 1 of the prompt's layout is the password field.
		EditText password = (EditText) ((LinearLayout) shadowOf(access).getView()).getChildAt(1);
		password.setText("guess");
		click(access, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Incorrect", toast());
		assertTrue(shadowOf(main).peekNextStartedActivity() == null);

		tripleTap(main.findViewById(R.id.expressLogo));
		password = (EditText) ((LinearLayout) shadowOf(latestDialog()).getView()).getChildAt(1);
		// The accepted password opens SettingsActivity, which shows the current server address,
		// the device id and a non-empty refresh text.
		password.setText("deliverymanifestmds");
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		SettingsActivity settings = next(main, SettingsActivity.class);
		assertEquals(mds.url(), ((EditText) settings.findViewById(R.id.update_manifest_v2)).getText().toString());
		assertEquals(DEVICE, ((TextView) settings.findViewById(R.id.imeiTV)).getText().toString());
		assertTrue(((TextView) settings.findViewById(R.id.refreshTV)).getText().length() > 0);

		// Saving a new address updates both DeliveryConstants.URLPATH and url row 1, so the change
		// holds in memory and in the database.
		type(settings, R.id.update_manifest_v2, "http://127.0.0.1:1/mds/");
		settings.saveSettings(null);
		assertEquals("Settings Updated.", toast());
		assertEquals("http://127.0.0.1:1/mds/", DeliveryConstants.URLPATH);
		URLDataSource urls = new URLDataSource(settings);
		urls.open();
		assertEquals("http://127.0.0.1:1/mds/", urls.getURLById(1).getUrl());
	}

	/**
	 * Sends three down/up pairs at one point, each stamped with the current uptime so the taps
	 * fall close together.
	 */
	private static void tripleTap(View logo) {
		for (int i = 0; i < 3; i++) {
			long now = SystemClock.uptimeMillis();
			logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
			logo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		}
	}

	@Test
	public void mdsButtonOpensServerInBrowser() {
		DeliveryManifestActivity main = firstStart();
		// toMDS is called with a null view; the test expects an ACTION_VIEW intent whose data is
		// the server address.
		main.toMDS(null);
		Intent browse = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse(mds.url()), browse.getData());
	}

	@Test
	public void uploadsRecordedOutcomesAndRemovesThem() {
		DeliveryManifestActivity main = firstStart();
		generate("1000001", "1000002");
		recordOutcome("1000001", "DL", "Ann");
		// A new main screen starts the upload; upload answers its Access dialog with the accepted
		// password and returns the reloaded main screen.
		DeliveryManifestActivity after = upload(start(DeliveryManifestActivity.class), "secret1");
		assertEquals(" Updated: 1\n Failed: 0", toast());
		assertEquals(1, mds.records.size());
		assertEquals("1000001", mds.records.get(0)[0]);
		assertEquals("11", mds.records.get(0)[2]);
		assertEquals("Ann", mds.records.get(0)[5]);
		assertTrue(mds.records.get(0)[9].trim().length() > 0);
		HWBDataSource hwbs = new HWBDataSource(main);
		hwbs.open();
		// The uploaded HWB is deleted locally, so only 1000002 remains and the reloaded summary
		// counts one HWB.
		assertEquals(1, hwbs.getAllHWB().size());
		assertEquals("1000002", hwbs.getAllHWB().get(0).getHWBNo());
		assertEquals("1", cell(after, R.id.manifest_table1, 1, 1).trim());
	}

	@Test
	public void uploadRefusesInvalidUserOrUserWithoutStation() {
		firstStart();
		generate("1000001");
		recordOutcome("1000001", "CA", "");
		// A wrong password ends in the Invalid User toast, and mreyes passes the credential check
		// but has no station, so the helpdesk toast ends the upload; neither sends a record.
		upload(start(DeliveryManifestActivity.class), "wrong");
		upload(start(DeliveryManifestActivity.class), "mreyes", "secret2",
				"No station tagged on your user account. Please coordinate with MDS Helpdesk.");
		assertTrue(mds.records.isEmpty());
	}

	@Test
	public void uploadKeepsFailedAndRemovesAlreadyUpdated() {
		DeliveryManifestActivity main = firstStart();
		generate("1000001", "1000002");
		recordOutcome("1000001", "DL", "Ann");
		upload(start(DeliveryManifestActivity.class), "secret1");
		// the same outcome again, and an HWB that is not on that manifest
		DeliveryDataSource deliveries = new DeliveryDataSource(main);
		deliveries.open();
		Delivery delivery = deliveries.getAllDelivery().get(0);
		HWBDataSource hwbs = new HWBDataSource(main);
		hwbs.open();
		// 1000002 is dropped and 1000001 is created again on the same delivery so it is sent a
		// second time, next to 1000004, which is not on that manifest.
		hwbs.deleteHWB(hwbs.getHWBByHWBNo("1000002"));
		hwbs.createHWB("1000001", delivery.getId(), "", 0, 0, 0, 0);
		hwbs.createHWB("1000004", delivery.getId(), "", 0, 0, 0, 0);
		recordOutcome("1000001", "DL", "Ann");
		recordOutcome("1000004", "DL", "Ben");
		upload(start(DeliveryManifestActivity.class), "secret1");
		assertEquals(" Updated: 1\n Failed: 1", toast());
		assertEquals(1, mds.records.size());
		assertEquals(1, hwbs.getAllHWB().size());
		assertEquals("1000004", hwbs.getAllHWB().get(0).getHWBNo());
	}

	@Test
	public void uploadSurvivesUnreadableReplies() throws Exception {
		firstStart();
		generate("1000001");
		recordOutcome("1000001", "DL", "Ann");
		// A server that answers every request at once with an empty JSON object.
		String broken = brokenServer("{}", 0);

		// the sign-in's reply cannot be read: the dialogs close and the HWB stays
		start(DeliveryManifestActivity.class);
		// The sign-in goes to that server, so its reply cannot be read.
		AlertDialog access = signIn(broken);
		// Right after the click, the latest dialog is the wait dialog; both it and the Access
		// dialog must be closed once the connection toast shows.
		AlertDialog wait = latestDialog();
		waitUntil(() -> "Unable to connect to server due to poor connection.".equals(toast()));
		assertFalse(wait.isShowing());
		assertFalse(access.isShowing());

		// the sign-in passes, the HWB's reply cannot be read: it counts as failed
		DeliveryManifestActivity main = start(DeliveryManifestActivity.class);
		signIn(mds.url());
		DeliveryConstants.URLPATH = broken;
		waitUntil(() -> nextIs(main, DeliveryManifestActivity.class));
		next(main, DeliveryManifestActivity.class);
		assertEquals(" Updated: 0\n Failed: 1", toast());
		assertTrue(mds.records.isEmpty());
	}

	/** Signs in on the upload's dialog, the sign-in sent to the given server. */
	private static AlertDialog signIn(String server) {
		// Waits for the Access dialog, fills children 1 and 3 of its layout with username and
		// password, and sets URLPATH only just before the click so the sign-in request goes to the
		// given server.
		waitUntil(() -> latestDialog() != null && latestDialog().isShowing()
				&& "Access".equals(shadowOf(latestDialog()).getTitle().toString()));
		AlertDialog access = latestDialog();
		LinearLayout fields = (LinearLayout) shadowOf(access).getView();
		((EditText) fields.getChildAt(1)).setText("jdelacruz");
		((EditText) fields.getChildAt(3)).setText("secret1");
		DeliveryConstants.URLPATH = server;
		click(access, AlertDialog.BUTTON_POSITIVE);
		return access;
	}
}
