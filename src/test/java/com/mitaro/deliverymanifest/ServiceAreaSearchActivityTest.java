/*
 * Exercises the service-area search against the data downloaded on first start. Each helper call
 * fills the four criteria, submits, and builds the result screen from the intent the search
 * started. The tests check result counts for single and combined criteria, the details dialog of a
 * result row, and the two navigation buttons. They also check the toasts for empty, too-short or
 * unknown criteria.
 */
package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServiceAreaSearchActivityTest extends AppTestBase {

	private ServiceAreaSearchActivity search;

	/**
	 * Returns null when searchServiceArea started no activity; the refusal test uses this to tell
	 * a rejected search from an empty result.
	 */
	private ServiceAreaResultActivity search(String code, String city, String street, String zip) {
		type(search, R.id.code, code);
		type(search, R.id.cityProvince, city);
		type(search, R.id.sttreetBarangay, street);
		type(search, R.id.zip, zip);
		search.searchServiceArea(null);
		Intent intent = shadowOf(search).getNextStartedActivity();
		return intent == null ? null : Robolectric.buildActivity(ServiceAreaResultActivity.class, intent).setup().get();
	}

	private static String count(ServiceAreaResultActivity result) {
		return ((TextView) result.findViewById(R.id.resultCount)).getText().toString();
	}

	@Test
	public void searchesServiceAreasAndShowsDetails() {
		firstStart();
		search = start(ServiceAreaSearchActivity.class);
		assertEquals("Records Last Updated: 2026/12/01 08:00:00", ((TextView) search.findViewById(R.id.last_update)).getText().toString());
		Spinner stations = (Spinner) search.findViewById(R.id.station);
		// After the first download the station spinner holds three entries.
		assertEquals(3, stations.getCount());

		ServiceAreaResultActivity result = search("ceb", "", "", "");
		assertEquals("Service Area Search Result: 2", count(result));
		assertEquals("Cebu City", cell(result, R.id.service_area_table, 0, 2));
		// Column 4 of a result row opens the details dialog. Its view nests a ScrollView, an outer
		// table and an inner table, whose rows 9 and 13 hold the station and the hours.
		child(result, R.id.service_area_table, 0, 4).performClick();
		LinearLayout details = (LinearLayout) shadowOf(latestDialog()).getView();
		TableLayout outer = (TableLayout) ((ScrollView) details.getChildAt(0)).getChildAt(0);
		TableLayout rows = (TableLayout) ((TableRow) outer.getChildAt(0)).getChildAt(0);
		assertEquals("Cebu Station(CEB)", ((TextView) ((TableRow) rows.getChildAt(9)).getChildAt(1)).getText().toString());
		assertEquals("8:00-12:00 13:00-17:00", ((TextView) ((TableRow) rows.getChildAt(13)).getChildAt(1)).getText().toString());

		// Both buttons only start an activity, so the test reads the next started intent instead
		// of building the screens.
		result.searchAgain(null);
		assertEquals(ServiceAreaSearchActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		result.returnHome(null);
		assertEquals(DeliveryManifestActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filtersByStreetCityZipAndCode() {
		firstStart();
		search = start(ServiceAreaSearchActivity.class);
		assertEquals("Service Area Search Result: 1", count(search("", "", "lorenzo", "")));
		assertEquals("Service Area Search Result: 2", count(search("", "central", "", "")));
		assertEquals("Service Area Search Result: 1", count(search("", "", "", "6014")));
		// Criteria combine: the zip that finds one area on its own finds none once the MNL code is
		// added.
		assertEquals("Service Area Search Result: 0", count(search("MNL", "", "", "6014")));
		assertEquals("Service Area Search Result: 1", count(search("", "quezon", "edsa bagong", "")));
	}

	@Test
	public void refusesEmptyShortOrUnknownCriteria() {
		firstStart();
		search = start(ServiceAreaSearchActivity.class);
		assertNull(search("", "", "", ""));
		assertEquals("You haven't search anything.", toast());
		assertNull(search("", "", "ab", ""));
		assertEquals("Atleast 3 letters is required when searching by Street/Barangay.", toast());
		assertNull(search("", "ma", "", ""));
		assertEquals("Atleast 3 letters is required when searching by City/Province.", toast());

		// The code is checked when the field loses focus, not on search: an unknown code shows a
		// toast and empties the field.
		EditText code = (EditText) search.findViewById(R.id.code);
		code.requestFocus();
		code.setText("XYZ");
		code.clearFocus();
		assertEquals("Station Code does not exist.", toast());
		assertEquals("", code.getText().toString());
	}
}
