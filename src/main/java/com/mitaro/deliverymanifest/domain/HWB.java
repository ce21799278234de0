/*
 * Holds the fields of a single HWB record as a mutable bean: longs for ids and status, strings for
 * reference numbers, names and the timestamp, and doubles for the money amounts. Each accessor
 * reads or writes its field directly with no checks, so nulls, negative amounts and any timestamp
 * text are accepted.
 */
package com.mitaro.deliverymanifest.domain;

public class HWB {
	private long id;
	/**
	 * Reached through getHWBNo and setHWBNo, whose names differ from the field's.
	 */
	private String hwb_no;
	private long delivery_id;
	private long statusId;
	private String recipient;
	private String remarks;
	/**
	 * The amount fields are doubles that stay 0.0 until set, so an unset amount cannot be told
	 * apart from a real zero.
	 */
	private double tcAmount;
	private String orNumber;
	/**
	 * Kept as plain text; no format or parsing is applied here.
	 */
	private String timestamp;
	private String relationship;
	private String consignee;
	private String manifestNo;
	/**
	 * Held as an int rather than a boolean; it is 0 until set, and the setter accepts any int
	 * value.
	 */
	private int isIndividual;
	private double cod;
	private double pharma;
	private double smartPLDT;
	private double dutiesTaxes;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getHWBNo() {
		return hwb_no;
	}
	public void setHWBNo(String hwb_no) {
		this.hwb_no = hwb_no;
	}
	public long getDeliveryId() {
		return delivery_id;
	}
	public void setDeliveryId(long delivery_id) {
		this.delivery_id = delivery_id;
	}
	public long getStatusId() {
		return statusId;
	}
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public double getTcAmount() {
		return tcAmount;
	}
	public void setTcAmount(double tcAmount) {
		this.tcAmount = tcAmount;
	}
	public String getOrNumber() {
		return orNumber;
	}
	public void setOrNumber(String orNumber) {
		this.orNumber = orNumber;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getRelationship() {
		return relationship;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}	
	public String getManifestNo() {
		return manifestNo;
	}
	public void setManifestNo(String manifestNo) {
		this.manifestNo = manifestNo;
	}
	public int getIsIndividual() {
		return isIndividual;
	}
	public void setIsIndividual(int isIndividual) {
		this.isIndividual = isIndividual;
	}
	public double getCod() {
		return cod;
	}
	public void setCod(double cod) {
		this.cod = cod;
	}
	public double getPharma() {
		return pharma;
	}
	public void setPharma(double pharma) {
		this.pharma = pharma;
	}
	public double getSmartPLDT() {
		return smartPLDT;
	}
	public void setSmartPLDT(double smartPLDT) {
		this.smartPLDT = smartPLDT;
	}
	public double getDutiesTaxes() {
		return dutiesTaxes;
	}
	public void setDutiesTaxes(double dutiesTaxes) {
		this.dutiesTaxes = dutiesTaxes;
	}
	
}
