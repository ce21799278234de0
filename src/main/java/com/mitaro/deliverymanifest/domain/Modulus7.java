/*
 * Uses the remainder of a number divided by 7 as its check digit; for "1002", 100 % 7 = 2 matches
 * the last digit, so isValid returns true.
 */
package com.mitaro.deliverymanifest.domain;

public class Modulus7 {
	
	public static int getCheckDigit (String baseNo){
		double dividend = Double.parseDouble(baseNo);
		double divisor = 7;
		return (int)(dividend%divisor);	
	}
	
	public static boolean isValid(String mod7String){
		int checkDigit = Integer.parseInt(mod7String.substring(mod7String.length()-1));
		// The base is parsed as an int, so a base beyond int range throws NumberFormatException.
		int baseNo = Integer.parseInt(mod7String.substring(0, mod7String.length()-1));
		int mod7 = getCheckDigit(baseNo+"");
		if(checkDigit == mod7)
			return true;
		else	
			return false;		
	}

}
