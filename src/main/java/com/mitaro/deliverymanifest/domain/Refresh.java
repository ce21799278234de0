/*
 * Plain holder of a row id and a date kept as a string, with no logic.
 */
package com.mitaro.deliverymanifest.domain;

public class Refresh {
	private long id;
	private String date;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
