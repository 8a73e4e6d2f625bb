/*
 * Maps local recording state codes 0 and 1 to constants, with INVALID at 99.
 */
package com.taltavik.rvs.viewer.constant;

public enum LocalRecordState {

	NEEDCLOSE(0), WRITEFAIL(1), INVALID(99);

	private int value;

	private LocalRecordState(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}

	/**
	 * Everything besides 0 and 1 becomes INVALID, including 99 itself through the default.
	 */
	public static LocalRecordState valueOfInt(int value) {
		LocalRecordState rst = INVALID;
		switch (value) {
		case 0:
			rst = NEEDCLOSE;
			break;

		case 1:
			rst = WRITEFAIL;
			break;

		default:
			rst = INVALID;
			break;
		}
		return rst;
	}

}
