package com.tordalia.roadlens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import evvirel.commons.util.CodeException;
import evvirel.commons.util.LogManager;

/**
 * Helpers shared by the dashcam pages: image options, date and size labels, error texts, bar
 * heights, sharing.
 */
public class Utilities {

	/** 图片圆角半径(px)，由RoadLensManager按屏幕密度设置 */
	public static int ICON_CORNER_RADIUS = 0;
	/** 状态栏高度(px)，getTopBarHeight时读取 */
	public static int STATUS_BAR_HEIGHT = 0;
	/** 底部导航栏高度(px)，isNavigationBarShow时读取 */
	public static int STATUS_BOTTOM_BAR_HEIGHT = 0;

	private Utilities() {
	}

	/**
	 * Options for list images: resId while loading and on failure, cached in memory and on disk,
	 * with rounded corners when round is set.
	 */
	public static DisplayImageOptions createDisplayImageOptions(int resId, boolean round) {
		// The radius is read when the options are built, so options made before RoadLensManager
		// sets it get square corners. RGB_565 halves memory but drops transparency.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(round ? new RoundedBitmapDisplayer(ICON_CORNER_RADIUS) : new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Same as createDisplayImageOptions, cut to a circle when circle is set.
	 */
	public static DisplayImageOptions createCircleDisplayImageOptions(int resId, boolean circle) {
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId).showImageOnFail(resId)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(circle ? new CircleBitmapDisplayer() : new SimpleBitmapDisplayer()).build();
	}

	/**
	 * Text to show for a failed request: the server's note for a CodeException, a network hint
	 * for an IOException.
	 */
	public static String getExceptionMessage(Exception e) {
		// A CodeException with an empty message falls through to the network text or the generic
		// text.
		if (e instanceof CodeException && !TextUtils.isEmpty(e.getMessage())) {
			return e.getMessage();
		}
		// An IOException wrapped one level deep also counts; a null e gets the generic text.
		if (e instanceof IOException || (e != null && e.getCause() instanceof IOException)) {
			return "网络连接失败，请检查网络";
		}
		return "发生错误，请稍后再试";
	}

	/**
	 * "12:30:45" gives "12:30"; other text is returned as given.
	 */
	public static String getTimeFormat(String time) {
		try {
			// time must not be null. Parsing stops after the seconds, so "12:30:45.5" also gives
			// "12:30", while "12:30" fails and comes back unchanged.
			Date date = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).parse(time.trim());
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * Weekday of a "yyyy-MM-dd" date, e.g. "星期一"; empty when the date does not parse.
	 */
	public static String getWeek(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
			String[] weeks = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
			// DAY_OF_WEEK is 1 for Sunday, hence the minus one and the list that starts on Sunday.
			return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (ParseException e) {
			return "";
		}
	}

	/**
	 * Whether a "yyyy-MM-dd" date is today.
	 */
	public static boolean isNowDate(String date) {
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
		// startsWith lets a date-time string match as well; null is never today. Today is taken in
		// the device's time zone.
		return date != null && date.trim().startsWith(today);
	}

	/**
	 * Byte count as a label: 512 gives "512B", 1536 gives "1.5K", 3145728 gives "3.0M".
	 */
	public static String getFileSize(long size) {
		// Locale.CHINA keeps the dot as the decimal mark; rounding can show 1048575 bytes as
		// "1024.0K".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format(Locale.CHINA, "%.1fK", size / 1024f);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format(Locale.CHINA, "%.1fM", size / 1024f / 1024f);
		}
		// Everything from 1024 * 1024 * 1024 bytes up is shown in G; that product still fits in an
		// int.
		return String.format(Locale.CHINA, "%.1fG", size / 1024f / 1024f / 1024f);
	}

	/**
	 * Lower-case hex MD5 of a file's content; null when it cannot be read.
	 */
	public static String getMd5ByFile(File file) throws FileNotFoundException {
		// A missing file throws here, outside the try; only read errors give null.
		InputStream is = new FileInputStream(file);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int read;
			while ((read = is.read(buffer)) != -1) {
				md5.update(buffer, 0, read);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md5.digest()) {
				// & 0xff maps each byte to 0..255, so it prints as exactly two digits, e.g. -1 as
				// "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (IOException e) {
			LogManager.logE(Utilities.class, "md5 read failed", e);
			return null;
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new RuntimeException(e);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				LogManager.logE(Utilities.class, "md5 close failed", e);
			}
		}
	}

	/**
	 * Reads the status bar height into STATUS_BAR_HEIGHT and returns it.
	 */
	public static int getTopBarHeight(FragmentActivity activity) {
		Resources resources = activity.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		// When the platform has no such dimen, the last stored value is returned, 0 at first.
		if (resourceId > 0) {
			STATUS_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
		}
		return STATUS_BAR_HEIGHT;
	}

	/**
	 * Whether a navigation bar takes part of the screen; when it does, its height is read into
	 * STATUS_BOTTOM_BAR_HEIGHT.
	 */
	public static boolean isNavigationBarShow(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		Point realSize = new Point();
		display.getSize(size);
		display.getRealSize(realSize);
		// Any gap between the usable size and the real size, on either axis, counts as a
		// navigation bar.
		boolean show = realSize.y != size.y || realSize.x != size.x;
		// When no bar is seen, STATUS_BOTTOM_BAR_HEIGHT keeps its earlier value.
		if (show) {
			Resources resources = activity.getResources();
			int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
			if (resourceId > 0) {
				STATUS_BOTTOM_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
			}
		}
		return show;
	}

	public static void hideSoftkeyboard(FragmentActivity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Saves a bitmap as a JPEG in the app's cache for sharing; null when it cannot be written.
	 */
	public static File DrawCacheView(FragmentActivity activity, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Uses the external cache when available, otherwise the internal cache.
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = new File(dir, "share_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			return file;
		} catch (IOException e) {
			LogManager.logE(Utilities.class, "save share picture failed", e);
			return null;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					LogManager.logE(Utilities.class, "close share picture failed", e);
				}
			}
		}
	}

	/**
	 * Opens the system share sheet with text, and the picture in file when one is given.
	 */
	public static void ShareSDK(FragmentActivity activity, String title, File file, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		if (file != null && file.exists()) {
			try {
				// insertImage copies the picture into the system gallery to get a content Uri that
				// other apps can read, so each share adds one picture. A null Uri leaves a
				// text-only share.
				String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
				if (uri != null) {
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
				}
			} catch (FileNotFoundException e) {
				LogManager.logE(Utilities.class, "share picture not found", e);
			}
		}
		activity.startActivity(Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享" : title));
	}
}
