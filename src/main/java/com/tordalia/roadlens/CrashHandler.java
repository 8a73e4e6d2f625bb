/*
 * Records an uncaught exception to a log file and then hands it on. init captures the thread-wide
 * default handler before installing this one. uncaughtException writes the file first and then
 * calls the captured handler, so the usual crash handling still follows.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import evvirel.commons.util.LogManager;

/**
 * 全局异常捕获：未捕获的异常写入应用目录下的crash文件，再交给系统默认处理。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;

	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * The application context is kept because this process-wide singleton outlives any activity.
	 */
	public void init(Context context) {
		mContext = context.getApplicationContext();
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Saving comes first because the default handler may end the process.
		saveCrashInfo(thread, ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Writes the device, thread and stack trace to crash/crash-yyyyMMdd-HHmmss.log in the app's
	 * files directory.
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) {
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		// Names have one-second resolution, so a second crash in the same second reuses the name
		// and FileWriter overwrites the file.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date());
		File dir = new File(mContext.getFilesDir(), "crash");
		dir.mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, "crash-" + time + ".log"));
			writer.write("model=" + Build.MODEL + "\nsdk=" + Build.VERSION.SDK_INT + "\nthread=" + thread.getName() + "\n\n");
			writer.write(stack.toString());
		} catch (IOException e) {
			LogManager.logE(CrashHandler.class, "save crash info failed", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LogManager.logE(CrashHandler.class, "close crash info failed", e);
				}
			}
		}
	}
}
