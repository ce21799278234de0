/*
 * One stored photo of an HWB as raw bytes, with a second byte array named imageId. An id of 0
 * means no picture was found, and hwbId has only a setter.
 */
package com.mitaro.deliverymanifest.domain;

public class Picture {
	private long id;
	private long hwbId;
	private byte[] image;
	private byte[] imageId;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setHwbId(long hwbId) {
		this.hwbId = hwbId;
	}
	public byte[] getImage() {
		return image;
	}
	public void setImage(byte[] image) {
		this.image = image;
	}
	public byte[] getImageId() {
		return imageId;
	}
	public void setImageId(byte[] imageId) {
		this.imageId = imageId;
	}
}
