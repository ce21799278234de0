/*
 * Computes a weighted mod-10 check digit for a string of decimal digits; isValid checks that a
 * number's last digit equals the digit computed from the rest.
 */
package com.mitaro.deliverymanifest.domain;

public class Modulus10 {

	public static int getCheckDigit(String baseNo) {
		int multiplicationFactor = 1;
		long total = 0;
		for (int i = 0; i < baseNo.length(); i++) {
			int num = Integer.parseInt(baseNo.substring(i, i + 1));
			// Weights run 1, 2, 3 from the left: "123" gives 1+4+9 = 14, check digit 4.
			total += ((num * multiplicationFactor++));
		}
		int checkDigit = (int) total % 10;
		if (checkDigit == 10)
			checkDigit = 0;
		return checkDigit;
	}

	public static boolean isValid(String strNumber) {
		String baseNo = strNumber.substring(0, strNumber.length() - 1);
		int checkDigit = Integer.parseInt(strNumber.substring(strNumber.length() - 1));
		int mod10 = getCheckDigit(baseNo);
		if (checkDigit == mod10)
			return true;
		else
			return false;
	}

}
