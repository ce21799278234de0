/*
 * Plain holder pairing a serial number with an HWB number, both as strings, under its own row id.
 */
package com.mitaro.deliverymanifest.domain;

public class SerialTemp {
	private long id;
	private String serialNo;
	private String hwbNo;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public String getHwbNo() {
		return hwbNo;
	}
	public void setHwbNo(String hwbNo) {
		this.hwbNo = hwbNo;
	}
}
