/*
 * Static wrappers over android.util.Log that share one static flag. The i method and both e
 * overloads check the flag before logging. When a method name is given, it is put in front of the
 * message with one space.
 */
package com.taltavik.rvs.internal;

import android.util.Log;

/**
 * SDK 日志，默认关闭；tag 为调用类的类名
 */
public class AvsLog {
	private static boolean enable = false;

	public static void enableLog(boolean enable) {
		AvsLog.enable = enable;
	}

	public static void i(Class<?> cls, String method, String msg) {
		if (enable) {
			Log.i(cls.getSimpleName(), method + " " + msg);
		}
	}

	public static void e(Class<?> cls, String msg) {
		if (enable) {
			Log.e(cls.getSimpleName(), msg);
		}
	}

	public static void e(Class<?> cls, String method, String msg) {
		if (enable) {
			Log.e(cls.getSimpleName(), method + " " + msg);
		}
	}
}
