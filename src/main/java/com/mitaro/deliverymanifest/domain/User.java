/*
 * Mutable bean for one user row: id, username, password, PIN and display name, each a plain field
 * behind a getter and setter with no validation; the generate tests read the name back after a
 * lookup by username and password.
 */
package com.mitaro.deliverymanifest.domain;

public class User {
	private long id;
	private String username;
	private String password;
	private String pin;
	private String name;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPin() {
		return pin;
	}
	public void setPin(String pin) {
		this.pin = pin;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
