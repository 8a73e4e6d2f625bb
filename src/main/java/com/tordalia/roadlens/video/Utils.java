package com.tordalia.roadlens.video;

import android.os.Build;

/**
 * Platform version checks.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * API 11 or later, where AsyncTask.executeOnExecutor and THREAD_POOL_EXECUTOR exist.
	 */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Android 4.2 (Jelly Bean MR1), the first to report MEDIA_INFO_VIDEO_RENDERING_START.
	 */
	public static boolean hasJellyBean2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
}
