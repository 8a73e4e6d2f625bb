package evvirel.commons.util;

import android.util.Log;

/**
 * Writes to the Android log with the simple name of the calling class as tag.
 */
public final class LogManager
{
	private LogManager()
	{
	}

	/**
	 * The tag is the class's simple name, so classes with the same simple name in different
	 * packages log under one tag.
	 */
	public static void logE(Class<?> clazz, String msg)
	{
		// String.valueOf logs a null message as the text "null".
		Log.e(clazz.getSimpleName(), String.valueOf(msg));
	}

	public static void logE(Class<?> clazz, String msg, Throwable tr)
	{
		Log.e(clazz.getSimpleName(), String.valueOf(msg), tr);
	}

	public static void logI(Class<?> clazz, String msg)
	{
		Log.i(clazz.getSimpleName(), String.valueOf(msg));
	}
}
