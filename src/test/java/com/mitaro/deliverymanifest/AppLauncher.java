package com.mitaro.deliverymanifest;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;

/**
 * The app's start command, not part of the test suite: starts the MDS stand-in, runs
 * SplashScreenActivity through the first download to the main screen and prints what it shows.
 * mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void launch() {
		DeliveryManifestActivity main = firstStart();
		System.out.println("\n=== Delivery Manifest main screen (device " + DEVICE + ", MDS " + mds.url() + ") ===");
		print(main.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TableRow) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < ((TableRow) view).getChildCount(); i++)
				row.append(String.format("%-14s", ((TextView) ((TableRow) view).getChildAt(i)).getText()));
			System.out.println("  " + row.toString().trim());
		} else if (view instanceof TextView) {
			System.out.println((view instanceof android.widget.Button ? "[" : "") + ((TextView) view).getText()
					+ (view instanceof android.widget.Button ? "]" : ""));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
