/*
 * Mutable bean that pairs a row id with a date-time held as text, with plain accessors and no
 * checks.
 */
package com.mitaro.deliverymanifest.domain;

public class ServiceAreaUpdate {
	private long id;
	private String dateTime;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
}
