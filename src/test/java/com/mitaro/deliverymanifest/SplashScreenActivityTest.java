package com.mitaro.deliverymanifest;

import static org.junit.Assert.assertEquals;

import com.mitaro.deliverymanifest.dao.RefreshDataSource;
import com.mitaro.deliverymanifest.dao.RelationshipDataSource;
import com.mitaro.deliverymanifest.dao.SerialStatusDataSource;
import com.mitaro.deliverymanifest.dao.ServiceAreaDataSource;

import org.junit.Test;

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
		RelationshipDataSource relationships = new RelationshipDataSource(main);
		relationships.open();
		assertEquals(3, relationships.getRelationshipCnt());
		RefreshDataSource refresh = new RefreshDataSource(main);
		refresh.open();
		assertEquals(1, refresh.getAllRefresh().size());
		assertEquals("0", cell(main, R.id.manifest_table1, 1, 0));
	}
}
