/*
 * Media stream states with non-contiguous codes 1, 2, 4, 6 and 7, plus INVALID at -1.
 */
package com.taltavik.rvs.viewer.constant;

public enum MediaStreamState {
	INIT(1), CREATED(2), CLOSED(4), SETSRC(6), CHGRES(7), INVALID(-1);

	private int value;

	private MediaStreamState(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}
	
	/**
	 * Gaps such as 3 or 5, and also 0, map to INVALID. -1 reaches the same result through the
	 * default.
	 */
	public static MediaStreamState valueOfInt(int value) {
		MediaStreamState rst = INVALID;
		switch (value) {
		case 1:
			rst = INIT;
			break;
		case 2:
			rst = CREATED;
			break;
		case 4:
			rst = CLOSED;
			break;
		case 6:
			rst = SETSRC;
			break;
		case 7:
			rst = CHGRES;
			break;
		default:
			rst = INVALID;
			break;
		}
		return rst;
	}

}
