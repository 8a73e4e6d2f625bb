package com.taltavik.rvs.viewer.constant;

/**
 * intValue and valueOfInt convert both ways, but only 0 and 999 survive the round trip.
 */
public enum LoginError {
	/**
	 * 999: the auth info does not match this app's package (see Viewer.setLoginInfo).
	 */
	NOERR(0), WRONG_PACKAGE(999), UNKNOWN(-1);

	private int value;

	private LoginError(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}

	/**
	 * Any code other than 0 and 999 yields UNKNOWN.
	 */
	public static LoginError valueOfInt(int value) {
		LoginError rst = UNKNOWN;
		switch (value) {
		case 0:
			rst = NOERR;
			break;
		case 999:
			rst = WRONG_PACKAGE;
			break;
		default:
			rst = UNKNOWN;
			break;
		}
		return rst;
	}
}
