/*
 * JPEG types coded HD 0, NORMAL 1 and ICON 2.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsJpegType {
	HD(0), NORMAL(1), ICON(2);

	private int value;

	private RvsJpegType(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}

	/**
	 * Unmatched codes default to NORMAL, so a value such as 5 returns the same constant as code 1.
	 */
	public static RvsJpegType valueOfInt(int value) {
		RvsJpegType rst = NORMAL;
		switch (value) {
		case 0:
			rst = HD;
			break;
		case 1:
			rst = NORMAL;
			break;
		case 2:
			rst = ICON;
			break;
		default:
			rst = NORMAL;
			break;
		}
		return rst;
	}

}
