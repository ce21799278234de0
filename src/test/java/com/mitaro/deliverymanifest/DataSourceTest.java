package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;

import com.mitaro.deliverymanifest.dao.HWBTemporaryDataSource;
import com.mitaro.deliverymanifest.dao.PictureDataSource;
import com.mitaro.deliverymanifest.dao.ServiceAreaDataSource;
import com.mitaro.deliverymanifest.domain.ServiceArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rows the data sources write and read back. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A 4x4 bitmap shared as the photo; only whether an image comes back is checked, not its
	 * pixels.
	 */
	private final Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

	@Test
	public void temporaryHwbReadsBackWithItsPhoto() {
		HWBTemporaryDataSource temporary = new HWBTemporaryDataSource(app);
		temporary.open();
		assertNotNull(temporary.createHWB("1000001", 1, "", 11, "Ann", "", 0, "", "Self", 1, photo, null, "DM000001").getImage());
	}

	@Test
	public void savingNoPhotoKeepsTheKeptOne() {
		PictureDataSource pictures = new PictureDataSource(app);
		pictures.open();
		// The first save stores the photo and the second passes null for the same id, so a
		// non-null image afterwards shows the earlier photo was kept.
		pictures.savePicture(7, photo, null);
		pictures.savePicture(7, null, null);
		assertNotNull(pictures.getPictureByhwbId(7).getImage());
	}

	@Test
	public void serviceAreaWithEmptyFieldsIsListed() {
		ServiceAreaDataSource areas = new ServiceAreaDataSource(app);
		areas.open();
		// The nulls passed in come back as empty strings: here the street on the returned row, and
		// below another field on the listed row.
		assertEquals("", areas.createServiceArea("Philippines", "NCR", "Makati City", null, null, 0, null, "Manila Station",
				"MNL", null, null, null, null, null, "1223", null, null).getStreet());
		// Index 0 is the row just created, since this test creates only one service area.
		ServiceArea listed = areas.getAllServiceArea().get(0);
		assertEquals("Makati City", listed.getCity());
		assertEquals("", listed.getAm());
	}
}
