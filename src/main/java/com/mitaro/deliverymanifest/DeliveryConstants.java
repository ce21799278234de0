/*
 * Holds application-wide settings as public static, non-final fields, so any class can read or
 * reassign the same shared values without an instance.
 */
package com.mitaro.deliverymanifest;

public abstract class DeliveryConstants {

	public static String NAME = "ODZ";
	public static int DELIVERY_ID = 0;
	public static String URLPATH = "http://192.168.1.153:8080/mds/";
	
	
	public static String IMEI = "";
	public static String VERSION = "";

	public static int SCREEN_SIZE = 0;	
	
	/**
	 * Defaults are empty strings rather than null, so reads before assignment return empty text.
	 */
	public static String ALL_STATUS = "";
	public static String ALL_RECIPIENT = "";
	public static String ALL_RELATIONSHIP = "";
	public static String ALL_REMARKS = "";
	public static String ALL_TCAMOUNT = "";
	public static String ALL_ORNUMBER = "";

	

}
