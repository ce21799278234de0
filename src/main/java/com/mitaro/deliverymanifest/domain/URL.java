/*
 * Mutable bean for one stored server address: a row id and the address text.
 */
package com.mitaro.deliverymanifest.domain;

public class URL {
	private long id;
	private String url;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
