/*
 * Formats the current time with a caller-supplied SimpleDateFormat pattern in the default locale,
 * building a new formatter on each call.
 */
package evvirel.commons.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。
 */
public final class DateUtilities
{
	private DateUtilities()
	{
	}

	/**
	 * 按pattern格式化当前时间，如"yyyy-MM-dd HH:mm:ss"。
	 */
	public static String getFormatDate(String pattern)
	{
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}
}
