/*
 * Singleton holder for natively implemented calls that start and stop pushing audio or video; it
 * has no Java logic beyond the lazy instance.
 */
package com.taltavik.rvs.jni;

public class NativeChannel {
	private static NativeChannel instance = null;

	private NativeChannel() {
	}

	/**
	 * Builds the instance on the first call; every later call returns that same object.
	 */
	public static NativeChannel getInstance() {
		if (instance == null) {
			instance = new NativeChannel();
		}
		return instance;
	}

	public native long init();

	public native long destroy();

	/**
	 * The returned id is what pushAudioStop expects.
	 */
	public native long pushAudioStart(long llidCid, int micIndex);

	public native int pushAudioStop(long pushId);

	public native long pushVideoStart(long llidCid, int camIndex, int streamIndex);

	public native int pushVideoStop(long pushId);
}
