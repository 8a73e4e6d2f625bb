package com.taltavik.cbp;

/**
 * A message from the native message loop. Its fields are read by key; getUI and getXXLSIZE return
 * the given default when the key is absent.
 */
public class CbpMessage {

	/**
	 * The source id here is the one a callback was registered under in CbpSys.registerCallBack.
	 */
	public native int getSrcPid();

	public native int getMsgID();

	public native int getUI(int key, int defaultValue);

	public native long getXXLSIZE(int key, long defaultValue);

	public native String getStr(int key);

	public native long getHandle(int key);
}
