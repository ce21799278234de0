/*
 * One relationship choice; its name is what the form's spinner lists and what an HWB stores.
 */
package com.mitaro.deliverymanifest.domain;

public class Relationship {
	private long id;
	private String name;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
