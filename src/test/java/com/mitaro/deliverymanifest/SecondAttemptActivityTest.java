/*
 * Checks a second attempt from start to finish. One HWB gets a non-delivered outcome and the other
 * a delivered one, and only the first can be found for a second attempt. After the new outcome is
 * saved, that number has two local rows, the old one keeping its empty recipient. The upload then
 * sends three records and leaves the HWB table empty.
 */
package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;

import com.mitaro.deliverymanifest.dao.HWBDataSource;
import com.mitaro.deliverymanifest.domain.HWB;

import java.util.List;

import org.junit.Test;

public class SecondAttemptActivityTest extends AppTestBase {

	@Test
	public void keepsFirstAttemptAndUploadsBoth() {
		firstStart();
		generate("1000001", "1000002");
		recordOutcome("1000001", "CA", "");
		recordOutcome("1000002", "DL", "Ben");
		SecondAttemptActivity second = start(SecondAttemptActivity.class);
		type(second, R.id.hwbSearch, "1000002");
		second.searchHWB(null);
		// 1000002 was recorded as DL, so the second-attempt search does not offer it.
		assertEquals("HWB No. not found.", toast());

		type(second, R.id.hwbSearch, "1000001");
		second.searchHWB(null);
		fillOutcome(second, "DL(Delivered)", "Ann", "Guard");
		press(second, R.id.signatureBtn);
		sign();
		press(second, R.id.done);
		assertEquals("HWB 1000001 updated.", toast());
		type(second, R.id.hwbSearch, "1000001");
		second.searchHWB(null);
		// Once the new outcome is saved, 1000001 no longer qualifies, so the same search now
		// fails.
		assertEquals("HWB No. not found.", toast());

		HWBDataSource hwbs = new HWBDataSource(second);
		hwbs.open();
		List<HWB> attempts = hwbs.getHWBByHWBNoList("1000001");
		assertEquals(2, attempts.size());
		HWB first = hwbs.getHWBByHWBNoIN("1000001");
		assertEquals("", first.getRecipient());
		assertEquals("Ann", hwbs.getHWBByHWBNo2("1000001").getRecipient());

		upload(start(DeliveryManifestActivity.class), "secret1");
		// Three records: the two attempts for 1000001 plus the single row for 1000002.
		assertEquals(3, mds.records.size());
		assertEquals("12", mds.records.get(0)[2]);
		assertEquals("1", mds.records.get(0)[13]);
		assertEquals("11", mds.records.get(1)[2]);
		assertEquals("Ann", mds.records.get(1)[5]);
		assertEquals(0, hwbs.getAllHWB().size());
	}
}
