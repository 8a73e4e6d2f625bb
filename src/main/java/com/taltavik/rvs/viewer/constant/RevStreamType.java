/*
 * Stream kind codes: AUDIO 0, VIDEO 1, AV 2.
 */
package com.taltavik.rvs.viewer.constant;

public enum RevStreamType {
	AUDIO(0), VIDEO(1), AV(2);

	private int value;

	private RevStreamType(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}

	/**
	 * Unmatched codes fall back to AUDIO, so 3 or -1 read the same as 0.
	 */
	public static RevStreamType valueOfInt(int value) {
		RevStreamType rst = AUDIO;
		switch (value) {
		case 0:
			rst = AUDIO;
			break;
		case 1:
			rst = VIDEO;
			break;
		case 2:
			rst = AV;
			break;
		default:
			rst = AUDIO;
			break;
		}
		return rst;
	}

}
