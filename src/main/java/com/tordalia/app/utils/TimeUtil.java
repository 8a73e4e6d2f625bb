package com.tordalia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Date and time text helpers. Dates are "yyyy-MM-dd" unless a pattern is given; months passed as
 * numbers count from 0, as Calendar.MONTH does.
 */
public class TimeUtil {
	private static final String DATE = "yyyy-MM-dd";
	private static final String MONTH = "yyyy-MM";
	private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";
	private static final String DATE_SECOND = "yyyy-MM-dd HH:mm:ss";
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public static String getNowTime(String format) {
		// A new SimpleDateFormat each call, because it is not thread-safe. It uses the default
		// locale and time zone.
		return new SimpleDateFormat(format).format(new Date());
	}

	public static String getToday() {
		return getNowTime(DATE);
	}

	public static String getMMDDToday() {
		// Returns the same "yyyy-MM-dd" text as getToday.
		return getNowTime(DATE);
	}

	public static int getNowYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 0 to 11, as Calendar.MONTH.
	 */
	public static int getNowMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	public static int getNowDay() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * "yyyy-MM" of the given day; month counts from 0.
	 */
	public static String formatMonth(int year, int month, int day) {
		// GregorianCalendar is lenient: month 12 rolls to January of the next year, and day 0 to
		// the last day of the month before.
		return new SimpleDateFormat(MONTH).format(new GregorianCalendar(year, month, day).getTime());
	}

	/**
	 * "yyyy-MM-dd" of the given day; month counts from 0.
	 */
	public static String formatDate(int year, int month, int day) {
		return new SimpleDateFormat(DATE).format(new GregorianCalendar(year, month, day).getTime());
	}

	/**
	 * The date part of a date or date-time text, e.g. "2015-03-05 10:20:00" gives "2015-03-05".
	 * Text that is no date comes back as it is.
	 */
	public static String formatDate(String date) {
		return formatDate(date, DATE);
	}

	/**
	 * A "yyyy-MM-dd" date written with another pattern, e.g. ("2015-3-5", "MM月dd日") gives
	 * "03月05日".
	 */
	public static String formatDate(String date, String format) {
		// parse(String) reads only from the start and ignores trailing text, so "2015-03-05
		// 10:20:00" reads as that date. Lenient parsing also takes single-digit parts.
		Date d = formatTimeToDate(date, DATE);
		return d == null ? date : new SimpleDateFormat(format).format(d);
	}

	public static String formatTime(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" time written with another pattern. Text that does not parse comes back
	 * as it is.
	 */
	public static String formatTime(String time, String format) {
		// A date without a time does not parse, so it comes back unchanged.
		Date d = formatTimeToDate(time, DATE_SECOND);
		return d == null ? time : new SimpleDateFormat(format).format(d);
	}

	/**
	 * "yyyy-MM-dd HH:mm" of the picked date and time; month counts from 0.
	 */
	public static String formatTime1(int year, int month, int day, int hour, int minute) {
		return new SimpleDateFormat(DATE_MINUTE).format(new GregorianCalendar(year, month, day, hour, minute).getTime());
	}

	/**
	 * null when the text does not parse with the pattern.
	 */
	public static Date formatTimeToDate(String time, String format) {
		if (time == null) {
			return null;
		}
		try {
			// Lenient, so an out-of-range day rolls over instead of failing, e.g. "2015-02-30"
			// reads as March 2.
			return new SimpleDateFormat(format).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Whether time1 is later than time2, both read with the pattern; false if either does not
	 * parse.
	 */
	public static boolean compareTime(String time1, String time2, String format) {
		Date d1 = formatTimeToDate(time1, format);
		Date d2 = formatTimeToDate(time2, format);
		if (d1 == null || d2 == null) {
			return false;
		}
		// Equal times give false.
		return d1.getTime() > d2.getTime();
	}

	/**
	 * Whether time1 is later than time2: type 0 compares days ("yyyy-MM-dd"), type 1 months
	 * ("yyyy-MM").
	 */
	public static boolean compareTime(String time1, String time2, int type) {
		// Any type other than 1 compares days.
		return compareTime(time1, time2, type == 1 ? MONTH : DATE);
	}

	/**
	 * Whether date1 is later than date2, to the minute ("yyyy-MM-dd HH:mm").
	 */
	public static boolean compareDate(String date1, String date2) {
		return compareTime(date1, date2, DATE_MINUTE);
	}

	/**
	 * The day days after today, "yyyy-MM-dd".
	 */
	public static String afterFormatDate(int days) {
		Calendar calendar = Calendar.getInstance();
		// A negative number goes back; Calendar.add carries over month and year ends.
		calendar.add(Calendar.DATE, days);
		return new SimpleDateFormat(DATE).format(calendar.getTime());
	}

	/**
	 * The day days after the given "yyyy-MM-dd" date, "yyyy-MM-dd".
	 */
	public static String afterFormatDate(String date, int days) {
		Date d = formatTimeToDate(date, DATE);
		if (d == null) {
			return date;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.add(Calendar.DATE, days);
		return new SimpleDateFormat(DATE).format(calendar.getTime());
	}

	/**
	 * Number of days in the year: 366 in a leap year, else 365.
	 */
	public static int getAllDays(int year) {
		// Gregorian rules from the 1582 cutover and Julian before it, e.g. 1900 gives 365 and 2000
		// gives 366.
		return new GregorianCalendar().isLeapYear(year) ? 366 : 365;
	}

	/**
	 * Weekday name of a "yyyy-MM-dd" date, e.g. "星期四"; "" if it does not parse.
	 */
	public static String getDayOfWeekByDate(String date) {
		Date d = formatTimeToDate(date, DATE);
		if (d == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), hence the -1 into an array that starts
		// on Sunday.
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * The first day of the seven days ending today (today minus 6 days), written with the pattern.
	 */
	public static String preWeeks(String format) {
		Calendar calendar = Calendar.getInstance();
		// -6 rather than -7 because today counts as the seventh day. For example, on the 10th this
		// gives the 4th.
		calendar.add(Calendar.DATE, -6);
		return new SimpleDateFormat(format).format(calendar.getTime());
	}
}
