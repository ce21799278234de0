/*
 * Plain holder for one service area. It holds a place from country down to street, plus province
 * and zip, along with a station and code, an address, contact fields, a type, notes and a numeric
 * rate. Every field has a getter and a setter and no logic, so values come back exactly as they
 * were set. Apart from id, rate is the only number; zip, contactNo, am and pm are all strings, so
 * this class enforces no numeric form on them.
 */
package com.mitaro.deliverymanifest.domain;

public class ServiceArea {
	private long id;
	private String country;
	private String region;
	private String city;
	private String barangay;
	private String street;
	/**
	 * The only fractional value. As a double it cannot hold every decimal amount exactly, so sums
	 * of rates may show small rounding.
	 */
	private double rate;
	private String notes;
	private String station;
	private String code;
	private String address;
	private String oic;
	private String contactNo;
	private String am;
	private String pm;
	private String zip;
	private String type;
	private String province;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getRegion() {
		return region;
	}
	public void setRegion(String region) {
		this.region = region;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getBarangay() {
		return barangay;
	}
	public void setBarangay(String barangay) {
		this.barangay = barangay;
	}
	public String getStreet() {
		return street;
	}
	public void setStreet(String street) {
		this.street = street;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public String getStation() {
		return station;
	}
	public void setStation(String station) {
		this.station = station;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOic() {
		return oic;
	}
	public void setOic(String oic) {
		this.oic = oic;
	}
	public String getContactNo() {
		return contactNo;
	}
	public void setContactNo(String contactNo) {
		this.contactNo = contactNo;
	}
	public String getAm() {
		return am;
	}
	public void setAm(String am) {
		this.am = am;
	}
	public String getPm() {
		return pm;
	}
	public void setPm(String pm) {
		this.pm = pm;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
}
