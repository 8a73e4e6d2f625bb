/*
 * Defines integer device-type codes from 0 to 7 and converts a code to the name of its constant.
 * The conversion is a plain switch with no side effects. It returns the matching name for 0
 * through 7 and "SER_TYPE_DEFAULT" for any other value, so the result is never null.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 设备的类型：PC、Android、IOS、IPC等
 */
public class StreamerType {
	/**
	 * 错误设备类型
	 */
	public final static int SER_TYPE_DEFAULT       = 0;
	/** PC设备 */
	public final static int SER_TYPE_WINDOWS       = 1;
	/** IOS设备 */
	public final static int SER_TYPE_IOS           = 2;
	/** MAC设备 */
	public final static int SER_TYPE_MAC           = 3;
	/** Android设备 */
	public final static int SER_TYPE_ANDROID       = 4;
	/** Linux IPC摄像机设备 */
	public final static int SER_TYPE_IPC_LINUX     = 5;
	/** Web */
	public final static int SER_TYPE_WEB           = 6;
	
	/** Android 电视摄像机设备 */
	public final static int SER_TYPE_ANDROID_TV    = 7;


	/**
	 * 将设备类型转换成String.
	 * @param streamerType：设备类型
	 * @return 将设备类型转换成String
	 */
	public static String convertStreamerTypeToString(int streamerType) {
		String res = null;
		switch (streamerType) {
			case 0:
				res = "SER_TYPE_DEFAULT";
				break;
	
			case 1:
				res = "SER_TYPE_WINDOWS";
				break;
	
			case 2:
				res = "SER_TYPE_IOS";
				break;
	
			case 3:
				res = "SER_TYPE_MAC";
				break;
	
			case 4:
				res = "SER_TYPE_ANDROID";
				break;
	
			case 5:
				res = "SER_TYPE_IPC_LINUX";
				break;
				
			case 6:
				res = "SER_TYPE_WEB";
				break;
	
			case 7:
				res = "SER_TYPE_ANDROID_TV";
				break;
	
			// Unknown codes such as -1 or 8 give the same string as code 0, so the returned name
			// cannot tell a bad code apart from SER_TYPE_DEFAULT.
			default:
				res = "SER_TYPE_DEFAULT";
				break;
		}

		return res;
	}
}
