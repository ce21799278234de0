/*
 * String keys named for scan modes, scan result, result type and error info.
 */
package com.mitaro.deliverymanifest;

public interface ZBarConstants {
	public static final String SCAN_MODES = "SCAN_MODES";
	public static final String SCAN_RESULT = "SCAN_RESULT";
	public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
	public static final String ERROR_INFO = "ERROR_INFO";
}
