/*
 * Static helpers for an Android app: dp-to-pixel conversion, pinyin initials, time-gap and
 * large-number text, online-state labels, bitmap-to-JPEG bytes, touch handling for a list under an
 * action bar, network checks, keyboard hiding, and downloading an image to external storage and
 * registering it in the media store. The methods are independent, except that getNetState builds
 * on getNetStateType and getUrlToFile names its file with getPicName. The static
 * connectivityManager and mNetWorkInfo are overwritten on each getNetStateType call. The static
 * imm is filled on the first hideInputMethod call and then reused.
 */
package com.tordalia.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.OFActionBar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sourceforge.pinyin4j.PinyinHelper;

public class Utils
{

	/**
	 * Both hold only the result of the latest getNetStateType call.
	 */
	private static ConnectivityManager connectivityManager;
	private static NetworkInfo mNetWorkInfo;
	/**
	 * getNetStateType also returns 0 when the active network is available but is neither Wi-Fi nor
	 * mobile, so getNetState reports such a network as offline.
	 */
	private static final int NETWORK_CONNTECTION_NO = 0;
	private static final int NETWORK_CONNETCTION_WIFI = 1;
	private static final int NETWORK_CONNETCTION_MOBILE = 2;
	/**
	 * The first context passed to hideInputMethod fills this field, and later calls reuse it
	 * whatever context they pass.
	 */
	private static InputMethodManager imm;

	public static float dpToPx(float dp)
	{
		Resources resources = MyApplication.APP_CONTEXT.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// The value is scaled by the screen density: 16 dp at density 2.0 gives 32 px. It reads
		// the resources of MyApplication.APP_CONTEXT, so it can run without an activity.
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
		return px;
	}

	public static String getPinyinHeaderString(String strPinyin)
	{
		String pinyin = "#";
		try
		{
			// An empty or null input throws here, and the catch keeps the fallback "#".
			char c = strPinyin.charAt(0);
			String[] pinyinArray = PinyinHelper.toHanyuPinyinStringArray(c);
			// Characters without a pinyin reading give null and are returned as they are, so
			// "Alice" gives "A". Otherwise the result is the first letter of the first reading.
			if (pinyinArray == null)
			{
				pinyin = "" + strPinyin.charAt(0);
			}
			else
			{
				pinyin = "" + pinyinArray[0].charAt(0);
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}
		return pinyin;
	}

	/**
	 * Returns the gap from time2 to time1 as days, hours and minutes, or null if either string
	 * does not parse as yyyy-MM-dd HH:mm:ss.
	 */
	public static String timeGap(String time1, String time2)
	{
		String resultTime=null;
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date begin;
		try
		{
			begin = dfs.parse(time2);
			Date end = dfs.parse(time1);

			long between = 0;

			long beginSec = begin.getTime() / 1000;// 除以1000是为了转换成秒
			long endSec = end.getTime() / 1000;
			// Both times drop their seconds before subtracting, so 10:00:59 to 10:01:00 counts as
			// 60 s and gives "1分钟". A gap under one minute, or time1 earlier than time2, gives an
			// empty string.
			between = (endSec - endSec % 60) - (beginSec - beginSec % 60);// 两个时间各自忽略秒数后再相减

			// For between = 90061: 1 day, then 3661 s remain, giving 1 hour and 1 minute, so the
			// result is "1天1小时1分钟". Parts equal to zero are left out, so exactly two days gives
			// "2天".
			long day1 = between / (24 * 3600);
			long hour1 = between % (24 * 3600) / 3600;
			long minute1 = between % 3600 / 60;
			StringBuffer sb = new StringBuffer("");
			if (day1 > 0)
			{
				sb.append("" + day1 + "天");
			}
			if (hour1 > 0)
			{
				sb.append("" + hour1 + "小时");
			}
			if (minute1 > 0)
			{
				sb.append("" + minute1 + "分钟");
			}
			resultTime = sb.toString();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return resultTime;
	}

	public static String getOnlineState(int onLineState)
	{
		String onlinetxt = "";
		// States 0, 1 and 2 map to the offline, stationary and moving labels. Any other value
		// gives an empty string.
		if (onLineState == 0)
		{
			onlinetxt = "离线";
		}
		else if (onLineState == 1)
		{
			onlinetxt = "静止";
		}
		else if (onLineState == 2)
		{
			onlinetxt = "运动";
		}
		return onlinetxt;
	}

	public static byte[] Bitmap2Bytes(Bitmap bm)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	public static void setTouchListenerForCarList(View listview, final OFActionBar actionBar)
	{
		listview.setOnTouchListener(new View.OnTouchListener()
		{
			// Set when a touch closes the folder view. Until that gesture ends with UP or CANCEL,
			// each event is consumed, so the list gets none of it.
			boolean stop = false;

			public boolean onTouch(View v, MotionEvent event)
			{
				if (actionBar.getFolderView().getVisibility() == View.VISIBLE)
				{
					actionBar.getFolderView().setVisibility(View.GONE);
					stop = true;
				}
				if (stop == true)
				{
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
					{
						stop = false;
					}
					return true;
				}
				else
				{
					return false;
				}
			}
		});
	}

	public static double parseStrToDouble(String string, double defaultValue)
	{
		try
		{
			// Null or empty input parses as 0.0, not as defaultValue. defaultValue is returned
			// only for text that does not parse, such as "abc".
			return Double.parseDouble(TextUtils.isEmpty(string) ? "0.0" : string);
		}
		catch (NumberFormatException e)
		{
		}
		return defaultValue;
	}

	public static boolean getNetState(Context mContext)
	{
		boolean netWorkState = false;
		int netStateType = getNetStateType(mContext);
		if (netStateType == NETWORK_CONNTECTION_NO)
		{
			netWorkState = false;
		}
		else
		{
			netWorkState = true;
		}
		return netWorkState;
	}

	public static int getNetStateType(Context mContext)
	{
		int netWorkState = 0;
		// The system service is looked up again on every call.
		connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetWorkInfo = connectivityManager.getActiveNetworkInfo();
		if (mNetWorkInfo != null && mNetWorkInfo.isAvailable())
		{
			if (mNetWorkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				netWorkState = NETWORK_CONNETCTION_WIFI;
			}
			else if (mNetWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				netWorkState = NETWORK_CONNETCTION_MOBILE;
			}
		}
		else
		{
			netWorkState = NETWORK_CONNTECTION_NO;
		}
		return netWorkState;
	}

	public static String getPicName(String urlString)
	{
		String temp = urlString;
		int pos = temp.indexOf("/");
		while (pos != -1)
		{
			temp = temp.substring(pos + 1);
			pos = temp.indexOf("/");
		}
		return temp;
	}

	/**
	 * 
	 * url 图片路径 扫描图库更新图片
	 */
	public synchronized static boolean getUrlToFile(String strUrl, Context mContext)
	{
		String path;
		// The target is <external storage>/4S/<name from URL>. When storage is not mounted, the
		// path stays empty and the method returns false before it connects.
		boolean b = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (b)
		{
			path = Environment.getExternalStorageDirectory() + File.separator + "4S" + File.separator + getPicName(strUrl);
		}
		else
		{
			path = "";
		}

		URL url = null;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		File file;
		byte buffer[] = new byte[1024];
		int flag = 0;
		boolean rs = false;
		try
		{
			if (strUrl.equals("") || path.equals(""))
			{
				return rs;
			}
			url = new URL(strUrl);
			// 获取连接
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// 使用IO流获取数据
			inputStream = urlConn.getInputStream();
			if (inputStream == null)
			{ // 如果inputStream为null就结束本程序
				return false;
			}
			String directoryPath = path;
			File f = new File(directoryPath);
			// An existing file is not overwritten. The connection is already open by this point,
			// and the finally block closes the stream.
			if (f.exists())
			{
				return false;
			}
			if (!f.getParentFile().exists())
			{
				f.getParentFile().mkdirs();
			}
			file = new File(directoryPath);
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// The body is copied in chunks of up to 1024 bytes until read returns -1.
			while ((flag = inputStream.read(buffer)) != -1)
			{
				fileOutputStream.write(buffer, 0, flag);
			}
			// rs turns true only after the whole body is written. The media-store row is added
			// after that.
			rs = true;

			// 手动向媒体库插入图片记录
			ContentValues image = new ContentValues();
			image.put(MediaStore.Images.Media.DESCRIPTION, "App Image");
			image.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
			image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
			image.put(MediaStore.Images.Media.ORIENTATION, 0);
			File parent = file.getParentFile();
			String path0 = parent.toString().toLowerCase();
			String name = parent.getName().toLowerCase();
			// The bucket id is the hash of the lowercased parent path, and the display name is the
			// lowercased folder name, "4s".
			image.put(MediaStore.Images.ImageColumns.BUCKET_ID, path0.hashCode());
			image.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
			image.put(MediaStore.Images.ImageColumns.SIZE, file.length());
			image.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
			mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
			return rs;
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return false;

		}
		catch (IOException e)
		{
			e.printStackTrace();
			return false;
		}
		finally
		{
			// 关闭数据流
			try
			{
				// The finally block runs on every return, including the early ones, and closes
				// whichever streams were opened.
				if (fileOutputStream != null)
				{
					fileOutputStream.close();
				}
				if (inputStream != null)
				{
					inputStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

	}

	public static int parseStrToInteger(String string, int defaultValue)
	{
		try
		{
			// A null, empty or decimal string such as "3.5" throws NumberFormatException, so it
			// yields defaultValue.
			return Integer.parseInt(string);
		}
		catch (NumberFormatException e)
		{
		}
		return defaultValue;
	}

	public static String parseToWan(String string)
	{
		String strBack;
		// A non-numeric string throws NumberFormatException, which this method does not catch.
		Double f = Double.parseDouble(string);
		// Below 10000 the value is floored: "9999.9" gives "9999". Otherwise it is shown in units
		// of 10000, rounded to two decimals: 123456 becomes round(1234.56) = 1235, then 12.35,
		// giving "12.35万".
		if (f < 10000)
		{
			int fn = (int) Math.floor(f);
			strBack = String.valueOf(fn);
		}
		else
		{
			Double df = Math.round(f / 100) / (double) 100;
			strBack = df + "万";
		}
		return strBack;
	}

	public static void hideInputMethod(Context context, EditText v)
	{
		if (imm == null)
		{
			imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// Hides the soft keyboard for the window that holds v.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static String getNowTime()
	{
		// Uses the same pattern that timeGap parses, so its result can be passed straight to
		// timeGap.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date());
	}

}
