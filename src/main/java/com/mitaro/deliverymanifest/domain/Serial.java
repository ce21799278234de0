/*
 * Plain holder for one serial number row: its id, item and HWB links, a status id, recipient and
 * remark. itemId and hwbId have setters only, so they can be filled but never read back through
 * this class.
 */
package com.mitaro.deliverymanifest.domain;

public class Serial {
	private long id;
	private long itemId;
	private String serialNo;
	private long hwbId;
	/**
	 * A plain number; nothing in this class ties it to a SerialStatus row.
	 */
	private long serialStatusId;
	private String recipient;
	private String remark;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setItemId(long itemId) {
		this.itemId = itemId;
	}
	public String getSerialNo() {
		return serialNo;
	}
	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
	public void setHwbId(long hwbId) {
		this.hwbId = hwbId;
	}
	public long getSerialStatusId() {
		return serialStatusId;
	}
	public void setSerialStatusId(long serialStatusId) {
		this.serialStatusId = serialStatusId;
	}
	public String getRecipient() {
		return recipient;
	}
	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
