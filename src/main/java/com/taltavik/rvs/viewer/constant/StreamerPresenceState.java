/*
 * Streamer presence states coded 0, 1, 2, 3 and 5; no constant uses 4.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerPresenceState {
	INIT(0),
	ONLINE(1),
	OFFLINE(2),
	USRNAME_PWD_ERR(3),
	CANUSE(5);
	
	private int value;
	
	private StreamerPresenceState(int val){ value=val;}
	public int intValue(){ return value;}
	
	/**
	 * Code 4 and any other unmatched value map to INIT, the same as code 0.
	 */
	public static StreamerPresenceState valueOfInt(int value){
		StreamerPresenceState rst = INIT;
		switch (value) {
		case 0 : rst = INIT;break;
		case 1: rst = ONLINE;break;
		case 2 : rst = OFFLINE;break;
		case 3 : rst = USRNAME_PWD_ERR;break;
		case 5 : rst = CANUSE;break;
		default : rst = INIT;break;
		}
		return rst;
	}

	
};
