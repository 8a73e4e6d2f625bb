/*
 * Declares native methods only, so every behaviour and the meaning of each int result lives in the
 * native library.
 */
package com.taltavik.rvs.jni;

import android.content.Context;

public class NativeBase {

	public native int sysInit(Context context, String path, String cachePath);

	public native int sysDestroy();

	public native String getSDKVersion();

	public native int enableDebug(boolean enable);

	public native int closeLog();
}
