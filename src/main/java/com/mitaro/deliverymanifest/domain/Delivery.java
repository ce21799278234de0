/*
 * Plain holder for one delivery manifest row: the manifest number, the courier, station and route
 * codes, the plate number, the cycle, who scanned it, and its delivery and download dates as
 * strings. An id of 0 marks a blank Delivery, which UpdateManifestActivity takes to mean that the
 * id it asked for matched nothing.
 */
package com.mitaro.deliverymanifest.domain;

public class Delivery {
	private long id;
	private String manifestNo;
	private String courierName;
	private String stationCode;
	private String routeCode;
	private String plateNo;
	private String cycle;
	private String scanner;
	/**
	 * Kept as text and shown as is by UpdateManifestActivity.
	 */
	private String deliveryDate;
	/**
	 * Has a setter but no getter, so it cannot be read back through this class.
	 */
	private String downloadDate;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getManifestNo() {
		return manifestNo;
	}
	public void setManifestNo(String manifestNo) {
		this.manifestNo = manifestNo;
	}
	public String getCourierName() {
		return courierName;
	}
	public void setCourierName(String courierName) {
		this.courierName = courierName;
	}
	public String getStationCode() {
		return stationCode;
	}
	public void setStationCode(String stationCode) {
		this.stationCode = stationCode;
	}
	public String getRouteCode() {
		return routeCode;
	}
	public void setRouteCode(String routeCode) {
		this.routeCode = routeCode;
	}
	public String getPlateNo() {
		return plateNo;
	}
	public void setPlateNo(String plateNo) {
		this.plateNo = plateNo;
	}
	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getScanner() {
		return scanner;
	}
	public void setScanner(String scanner) {
		this.scanner = scanner;
	}
	public String getDeliveryDate() {
		return deliveryDate;
	}
	public void setDeliveryDate(String deliveryDate) {
		this.deliveryDate = deliveryDate;
	}
	public void setDownloadDate(String downloadDate) {
		this.downloadDate = downloadDate;
	}
}
