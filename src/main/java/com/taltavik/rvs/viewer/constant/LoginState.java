/*
 * Login connection states coded 0 to 3, converted by intValue and valueOfInt; toString yields each
 * constant's name.
 */
package com.taltavik.rvs.viewer.constant;

public enum LoginState {
	INIT(0), CONNECTING(1), CONNECTED(2), DISCONNECT(3);

	private int value;

	private LoginState(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}

	/**
	 * An unmatched code such as 4 or -1 maps to CONNECTING, since this enum has no separate
	 * unknown constant.
	 */
	public static LoginState valueOfInt(int keyValue) {
		LoginState lgState = CONNECTING;
		switch (keyValue) {
		case 0:
			lgState = INIT;
			break;
		case 1:
			lgState = CONNECTING;
			break;
		case 2:
			lgState = CONNECTED;
			break;
		case 3:
			lgState = DISCONNECT;
			break;
		default:
			lgState = CONNECTING;
			break;
		}
		return lgState;
	}

	@Override
	public String toString() {
		String state = "UNKNOWN";
		switch (value) {
		case 0:
			state = "INIT";
			break;
		case 1:
			state = "CONNECTING";
			break;
		case 2:
			state = "CONNECTED";
			break;
		case 3:
			state = "DISCONNECT";
			break;
		}
		return state;
	}
}
