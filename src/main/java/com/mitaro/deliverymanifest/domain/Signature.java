/*
 * Mutable bean for one signature row: its id, the id of the HWB it belongs to, the image as raw
 * bytes, and longitude and latitude held as strings, all set through plain setters with no checks.
 */
package com.mitaro.deliverymanifest.domain;

public class Signature {
	private long id;
	private long hwbId;
	private byte[] image;
	private String lon;
	private String lat;
	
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
	public String getLon() {
		return lon;
	}
	public void setLon(String lon) {
		this.lon = lon;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
}
