package com.mitaro.deliverymanifest;

import com.mitaro.deliverymanifest.domain.HWB;
import com.mitaro.deliverymanifest.domain.Picture;

import java.util.List;

/**
 * A second delivery attempt for an HWB whose recorded status is not a delivered one. The first
 * attempt is kept as an individual row, and the new attempt is saved on the original row.
 */
public class SecondAttemptActivity extends UpdateHWBV2Activity {

	@Override
	protected HWB findHWB(String hwbNo) {
		List<HWB> found = hwbDatasource.getHWBByConsigneeDeliveryIdAndHwbNoForSecondAttempt("", 0, hwbNo);
		return found.isEmpty() ? new HWB() : hwbDatasource.getHWBById((int) found.get(0).getId());
	}

	@Override
	protected void save(HWB hwb) {
		HWB first = hwbDatasource.createHWB2(hwb.getHWBNo(), hwb.getDeliveryId(), hwb.getConsignee(), hwb.getStatusId(),
				hwb.getRecipient(), hwb.getRemarks(), hwb.getTcAmount(), hwb.getOrNumber(), hwb.getRelationship());
		hwbDatasource.updateHWBToIndividual(first.getId());
		Picture picture = pictureDatasource.getPictureByhwbId(hwb.getId());
		if (picture.getId() > 0) {
			pictureDatasource.createPicture1(first.getId(), picture.getImage(), picture.getImageId());
			pictureDatasource.deletePicture(picture);
		}
		super.save(hwb);
	}
}
