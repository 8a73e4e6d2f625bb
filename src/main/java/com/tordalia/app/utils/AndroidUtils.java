package com.tordalia.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Device, screen, sharing and text helpers used across the screens.
 */
public class AndroidUtils {

	public static boolean isStringEmpty(String str) {
		return CheckUtil.isStringEmpty(str);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 3dp at density 1.5 is 4.5,
		// giving 5. Negative values are cut towards zero instead.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding: 15px at density 1.5 gives 10dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Displacement for display: "1.6" becomes "1.6L"; a value that already has its unit ("1.6L",
	 * "1.8T") or is empty stays as it is.
	 */
	public static String getFormatL(String displacement) {
		if (isStringEmpty(displacement)) {
			return displacement;
		}
		// Locale.US keeps upper-casing the same on every device locale. The check ignores case, so
		// "1.6l" also stays as it is.
		String upper = displacement.toUpperCase(Locale.US);
		if (upper.endsWith("L") || upper.endsWith("T")) {
			return displacement;
		}
		return displacement + "L";
	}

	/**
	 * Displacement for the server: the "L" unit is dropped ("1.6L" becomes "1.6"), a turbo "T" is
	 * kept ("1.8T").
	 */
	public static String getDisFormatL(String displacement) {
		if (isStringEmpty(displacement)) {
			return displacement;
		}
		String value = displacement.trim();
		// Only one trailing L is removed, together with spaces around it: "1.6 L" gives "1.6". A
		// value ending in "T" is returned trimmed.
		if (value.toUpperCase(Locale.US).endsWith("L")) {
			value = value.substring(0, value.length() - 1).trim();
		}
		return value;
	}

	/**
	 * UTF-8 URL encoding of a query parameter value; null gives "".
	 */
	public static String encodeParam(String param) {
		if (param == null) {
			return "";
		}
		try {
			return URLEncoder.encode(param, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return param;
		}
	}

	/**
	 * Device id, or "" where the system does not give it out.
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * SIM subscriber id, or "" where there is none or the system does not give it out.
	 */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Wi-Fi MAC address, or "" where the system does not give it out.
	 */
	public static String getLocalMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Opens the dialer with the number filled in.
	 */
	public static void startDial(Context context, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		// Starting an activity from a non-Activity context without NEW_TASK throws, so the flag is
		// added there.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the SMS editor to the number with the text filled in.
	 */
	public static void startSend(Context context, String phone, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Starts installing the downloaded APK.
	 */
	public static void update(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// NEW_TASK is always set because any context may be passed.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Folder for share pictures, ending with a separator: the external cache, else the internal
	 * one.
	 */
	public static String getCacheDirectory(Context context) {
		// getExternalCacheDir returns null when external storage is not available.
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * The screen as it is shown now.
	 */
	public static Bitmap getBackground(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// Before layout the decor view measures 0, and createBitmap rejects a zero size.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Lays a map screenshot (foreground) into the screen picture (background), at the bottom and
	 * centred, where the map sits. Either picture alone is returned when the other is missing.
	 */
	public static Bitmap combineBitmap(Bitmap background, Bitmap foreground, Activity activity) {
		if (background == null) {
			return foreground;
		}
		if (foreground == null) {
			return background;
		}
		// Drawn on a mutable copy because a Canvas needs a mutable bitmap, and this leaves the
		// original untouched.
		Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		// A 1080x1920 screen and a 1080x600 map give left 0 and top 1320.
		float left = (result.getWidth() - foreground.getWidth()) / 2f;
		float top = result.getHeight() - foreground.getHeight();
		canvas.drawBitmap(foreground, left, top, null);
		return result;
	}

	/**
	 * Saves the screen as a PNG in the share folder and returns the file; null when the screen
	 * cannot be drawn yet.
	 */
	public static File DrawCacheView(Activity activity) {
		Bitmap bitmap = getBackground(activity);
		if (bitmap == null) {
			return null;
		}
		// The name has one-second resolution, so two saves in the same second write the same file.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US);
		File file = new File(getCacheDirectory(activity) + sdf.format(new Date()) + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The stream is closed even when compress throws.
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * Offers the picture and text to the apps that can share them. Without a saved picture only the
	 * text is shared.
	 */
	public static void ShareSDK(Activity activity, String title, File file, String content) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// An image type is used only when the file exists; otherwise the share is text only.
		if (file != null && file.exists()) {
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		} else {
			intent.setType("text/plain");
		}
		if (title != null) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (content != null) {
			intent.putExtra(Intent.EXTRA_TEXT, content);
		}
		// The chooser title falls back to "分享" when no title is given.
		activity.startActivity(Intent.createChooser(intent, title == null ? "分享" : title));
	}
}
