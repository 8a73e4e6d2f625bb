/*
 * Singleton over native calls that pass device strings such as language, OS version, push token
 * and version down, and read the CID back as a string.
 */
package com.taltavik.rvs.jni;

public class NativeDeviceInfo {
	private static NativeDeviceInfo instance = null;

	private NativeDeviceInfo() {
	}

	public static NativeDeviceInfo getInstance() {
		if (instance == null) {
			instance = new NativeDeviceInfo();
		}
		return instance;
	}

	public native String getCid();

	public native int setLanguage(String language);

	public native int setOsVersion(String osVersion);

	public native int setPushToken(String token);

	public native int setVersion(String version);
}
