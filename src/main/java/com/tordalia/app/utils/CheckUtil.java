package com.tordalia.app.utils;

import java.util.regex.Pattern;

/**
 * Input checks for the forms: phone numbers, ID card numbers, VINs, plate numbers.
 */
public class CheckUtil {

	/**
	 * null, "" or only blanks.
	 */
	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Mainland mobile number: 11 digits starting with 1, e.g. 13800000000.
	 */
	public static boolean checkPhone(String phone) {
		// Pattern.matches needs the whole string to match, so spaces or a +86 prefix fail.
		return phone != null && Pattern.matches("1\\d{10}", phone);
	}

	/**
	 * Resident ID card number: 18 characters (17 digits and a digit or X) or the old 15 digits.
	 */
	public static boolean checkIDNumber(String idNumber) {
		// A lowercase x in the last place is accepted as well as X.
		return idNumber != null && Pattern.matches("\\d{17}[\\dXx]|\\d{15}", idNumber);
	}

	/**
	 * A non-negative number, with or without decimals, e.g. "12" or "12.98".
	 */
	public static boolean checkNumber(String str) {
		// There is no sign and no bare decimal point, so "-1", ".5" and "5." all fail.
		return str != null && Pattern.matches("\\d+(\\.\\d+)?", str);
	}

	/**
	 * Letters and digits only (callers check a VIN's 17 characters themselves; a policy number has more).
	 */
	public static boolean checkNumberLetter(String str) {
		// An empty string fails, because + needs at least one character.
		return str != null && Pattern.matches("[A-Za-z0-9]+", str);
	}

	/**
	 * Plate number: province character, a letter, then 5 letters/digits (6 for new-energy plates),
	 * e.g. 浙F12345.
	 */
	public static boolean isLpno(String lpno) {
		// The range is the whole CJK unified ideograph block, so any Chinese character passes as
		// the province, not only a province abbreviation.
		return lpno != null && Pattern.matches("[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}", lpno);
	}
}
