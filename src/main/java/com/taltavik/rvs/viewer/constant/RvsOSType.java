/*
 * Platform codes from WINDOWS 1 to ANDROID_TV 7, with UNKNOWN at code 0 but declared last.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsOSType {
	WINDOWS(1),
	IOS(2),
	MAC(3),
	ANDROID(4),
	IPC_LINUX(5),
	WEB(6),
	ANDROID_TV(7),
	UNKNOWN(0);

	private int value;
	private RvsOSType(int val){ value=val;}
	public int intValue(){ return value;}
	
	/**
	 * Matches on the numeric code, not the declaration order, so UNKNOWN's ordinal 7 plays no
	 * part. Any code above 7, and any negative code, gives UNKNOWN.
	 */
	public static RvsOSType valueOfInt(int value){
		RvsOSType rst = UNKNOWN;
		switch (value) {
		case 0: rst = UNKNOWN;break;
		case 1: rst = WINDOWS;break;
		case 2: rst = IOS;break;
		case 3: rst = MAC;break;
		case 4: rst = ANDROID;break;
		case 5: rst = IPC_LINUX;break;
		case 6: rst = WEB;break;
		case 7: rst = ANDROID_TV;break;
		default: rst = UNKNOWN;
		}
		return rst;
	}
}
