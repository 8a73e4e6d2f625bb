/*
 * Wi-Fi encryption types coded WPA 1, WPA2 2 and WEP 3, with UNKNOWN at -1.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsWifiEncryptType {
	WPA(1),WPA2(2),WEP(3),UNKNOWN(-1);
	private int value;
	
	private RvsWifiEncryptType(int val){ value=val;}
	
	public int intValue(){ return value;}
	
	/**
	 * Any code besides 1, 2 or 3, such as 0 or 4, returns UNKNOWN, the same as -1.
	 */
	public static RvsWifiEncryptType valueOfInt(int value){
		RvsWifiEncryptType rst = UNKNOWN;
		switch (value) {
		case 1:		
			rst = WPA;
			break;
		case 2:
			rst = WPA2;
			break;
        case 3:
        	rst = WEP;
        	break;
		default:
			rst = UNKNOWN;
			break;
		}
		return rst;
		
	}
}
