/*
 * One delivery status. An HWB's statusId is matched against id, and statusId here is a separate
 * number. code and operation make up the code(operation) label. isDelivered equal to 1 makes
 * HWBUpdateForm.check ask for a recipient, a relationship and a signature.
 */
package com.mitaro.deliverymanifest.domain;

public class SerialStatus {
	private long id;
	private long statusId;
	private String code;
	private int isDelivered;
	private String operation;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getStatusId() {
		return statusId;
	}
	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getIsDelivered() {
		return isDelivered;
	}
	public void setIsDelivered(int isDelivered) {
		this.isDelivered = isDelivered;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
}
