package com.tordalia.app.utils;

/**
 * Base64 for photo uploads; the flags are those of android.util.Base64 (8 = URL_SAFE).
 */
public class Base64 {

	public static String encodeToString(byte[] input, int flags) {
		// A plain pass-through, so the flags reach the platform encoder unchanged.
		return android.util.Base64.encodeToString(input, flags);
	}
}
