package com.taltavik.cbp;

/**
 * The native message loop. A callback registered for a source id gets every message from that
 * source through onRecvMsg.
 */
public class CbpSys {

	public static native int initMsgLoop();

	public static native int destroyMsgLoop();

	/**
	 * unregisterCallBack takes the same srcPid and callback pair that was registered.
	 */
	public static native int registerCallBack(int srcPid, CbpSysCb callback);

	public static native int unregisterCallBack(int srcPid, CbpSysCb callback);
}
