package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mitaro.deliverymanifest.dao.RefreshDataSource;
import com.mitaro.deliverymanifest.dao.RelationshipDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.ServiceAreaDataSource;
import com.mitaro.deliverymanifest.dao.URLDataSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import mds.MdsServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashScreenActivityTest extends AppTestBase {

	@Test
	public void firstStartDownloadsLookupDataAndOpensMainScreen() {
		DeliveryManifestActivity main = firstStart();
		ServiceAreaDataSource areas = new ServiceAreaDataSource(main);
		areas.open();
		assertEquals(4, areas.getServiceAreaCnt());
		SerialStatusDataSource statuses = new SerialStatusDataSource(main);
		statuses.open();
		assertEquals(4, statuses.getSerialStatusCnt());
		assertEquals("Delivered", statuses.getSerialStatusByCode("DL").getOperation());
		assertEquals(1, statuses.getSerialStatusByCode("DL").getIsDelivered());
		RelationshipDataSource relationships = new RelationshipDataSource(main);
		relationships.open();
		assertEquals(3, relationships.getRelationshipCnt());
		RefreshDataSource refresh = new RefreshDataSource(main);
		refresh.open();
		assertEquals(1, refresh.getAllRefresh().size());
		// With nothing generated yet, the main table's first data cell reads 0.
		assertEquals("0", cell(main, R.id.manifest_table1, 1, 0));
	}

	@Test
	public void laterStartAsksWhetherToUpdate() {
		firstStart();
		RelationshipDataSource relationships = new RelationshipDataSource(RuntimeEnvironment.getApplication());
		relationships.open();
		// A fourth, local relationship makes a reload visible. Declining keeps it, while accepting
		// the update brings the count back to the server's three.
		relationships.createRelationship("Neighbor");

		SplashScreenActivity splash = start(SplashScreenActivity.class);
		settle();
		AlertDialog confirm = latestDialog();
		assertEquals("Confirm Update", shadowOf(confirm).getTitle().toString());
		// The negative button skips the download and starts the main screen directly.
		click(confirm, AlertDialog.BUTTON_NEGATIVE);
		next(splash, DeliveryManifestActivity.class);
		assertEquals(4, relationships.getRelationshipCnt());

		SplashScreenActivity again = start(SplashScreenActivity.class);
		settle();
		click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> nextIs(again, DeliveryManifestActivity.class));
		assertEquals(3, relationships.getRelationshipCnt());
	}

	@Test
	public void loginWhileHwbsAreOnDeviceKeepsDialogUntilRight() {
		firstStart();
		generate("1000001");
		SplashScreenActivity splash = start(SplashScreenActivity.class);
		// With an HWB on the device, the login dialog is already up right after start. Its
		// children 1 and 3 are the username and password boxes.
		AlertDialog login = latestDialog();
		LinearLayout fields = (LinearLayout) shadowOf(login).getView();
		((EditText) fields.getChildAt(1)).setText("jdelacruz");
		((EditText) fields.getChildAt(3)).setText("wrong");
		click(login, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Invalid Username and Password", toast());
		// A wrong password keeps the dialog open so the user can try again.
		assertTrue(login.isShowing());

		((EditText) fields.getChildAt(3)).setText("secret1");
		click(login, AlertDialog.BUTTON_POSITIVE);
		assertEquals("You have been successfully logged in", toast());
		settle();
		assertFalse(login.isShowing());
		// The right password closes it, and the splash goes on to the update question.
		assertEquals("Confirm Update", shadowOf(latestDialog()).getTitle().toString());
	}

	@Test
	public void unregisteredOrInactiveDeviceGoesToMainScreenWithoutDownload() {
		setDevice("000000000000000");
		SplashScreenActivity splash = start(SplashScreenActivity.class);
		waitUntil(() -> nextIs(splash, DeliveryManifestActivity.class));
		assertEquals("Device is not registered in the system", toast());
		// Takes the main-screen intent off the queue before the second start.
		shadowOf(splash).getNextStartedActivity();

		setDevice("358240051111111");
		SplashScreenActivity inactive = start(SplashScreenActivity.class);
		waitUntil(() -> nextIs(inactive, DeliveryManifestActivity.class));
		assertEquals("Device is not active in the system", toast());
		ServiceAreaDataSource areas = new ServiceAreaDataSource(inactive);
		areas.open();
		// An inactive device gets no download, so no service areas are stored.
		assertEquals(0, areas.getServiceAreaCnt());
	}

	@Test
	public void outdatedVersionKeepsUpdatePrompt() throws Exception {
		mds.stop();
		Path data = Files.createTempFile("mds", ".txt");
		Files.writeString(data, Files.readString(Paths.get("stubs/server/mds-data.txt")).replace("version\t1.0", "version\t1.1"));
		mds = new MdsServer(0, data);
		URLDataSource urls = new URLDataSource(RuntimeEnvironment.getApplication());
		urls.open();
		urls.updateURL(1, mds.url());

		SplashScreenActivity splash = start(SplashScreenActivity.class);
		waitUntil(() -> latestDialog() != null && "Update".equals(shadowOf(latestDialog()).getTitle().toString()));
		AlertDialog update = latestDialog();
		click(update, AlertDialog.BUTTON_POSITIVE);
		// The positive button starts a view intent but leaves the Update dialog showing, and the
		// main screen is never started.
		assertTrue(update.isShowing());
		Intent market = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertFalse(nextIs(splash, DeliveryManifestActivity.class));
	}

	@Test
	public void deviceWithoutDeviceIdStarts() {
		// A null device id ends like an unregistered one.
		setDevice(null);
		SplashScreenActivity splash = start(SplashScreenActivity.class);
		waitUntil(() -> nextIs(splash, DeliveryManifestActivity.class));
		assertEquals("Device is not registered in the system", toast());
		next(splash, DeliveryManifestActivity.class);
	}

	@Test
	public void unreadableOrSlowValidationOpensMainScreenOnce() throws Exception {
		URLDataSource urls = new URLDataSource(RuntimeEnvironment.getApplication());
		urls.open();
		// A reply whose isValid is an empty array must still lead to exactly one main-screen
		// start.
		urls.updateURL(1, brokenServer("{\"isValid\":[]}", 0));
		SplashScreenActivity splash = start(SplashScreenActivity.class);
		waitUntil(() -> nextIs(splash, DeliveryManifestActivity.class));
		shadowOf(splash).getNextStartedActivity();
		assertNull(shadowOf(splash).getNextStartedActivity());

		// POST replies held back 10000 ms end in the poor-connection toast and the main screen.
		urls.updateURL(1, brokenServer("{}", 10000));
		SplashScreenActivity slow = start(SplashScreenActivity.class);
		waitUntil(() -> nextIs(slow, DeliveryManifestActivity.class));
		assertEquals("Unable to connect to server due to poor connection.", toast());
	}
}
