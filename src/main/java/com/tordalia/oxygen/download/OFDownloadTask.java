/*
 * The AsyncTask callbacks share the notification state: onPreExecute, on the UI thread, creates
 * the channel (API 26+), the RemoteViews and the builder and posts an ongoing notification.
 * doInBackground streams the file and publishes whole percentages. onProgressUpdate and
 * onPostExecute reuse the same views and builder and re-post under NOTIFY_ID, so one notification
 * is updated in place instead of new ones stacking.
 */
package com.tordalia.oxygen.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.tordalia.oxygen.R;
import com.tordalia.oxygen.util.Logs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件: execute(地址, 文件名), 进度显示在通知栏, 完成后回调OFDownloadListener
 *
 */
public class OFDownloadTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "OFDownloadTask";
	private static final String CHANNEL_ID = "of_download";
	private static final int NOTIFY_ID = 0x0fd0;

	private Context mContext;
	private OFDownloadListener mListener;
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;
	private RemoteViews mNotifyViews;

	public OFDownloadTask(Context context) {
		// The task keeps the application context, not the one passed in, for as long as it runs.
		this.mContext = context.getApplicationContext();
	}

	/**
	 * May be set after execute(); it is read only when the download has finished.
	 */
	public void setDownloadListener(OFDownloadListener listener) {
		this.mListener = listener;
	}

	@Override
	protected void onPreExecute() {
		mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from API 26; older versions ignore CHANNEL_ID on the
		// builder.
		if (Build.VERSION.SDK_INT >= 26) {
			mNotifyManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
		}
		mNotifyViews = new RemoteViews(mContext.getPackageName(), R.layout.of_download_notify);
		mNotifyViews.setImageViewResource(R.id.noitfy_icon, mContext.getApplicationInfo().icon);
		mNotifyViews.setTextViewText(R.id.notify_title, mContext.getString(R.string.app_name));
		mNotifyViews.setTextViewText(R.id.notify_state, mContext.getString(R.string.downfileing));
		mNotifyViews.setProgressBar(R.id.notify_processbar, 100, 0, false);
		mBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
				.setSmallIcon(mContext.getApplicationInfo().icon)
				.setContent(mNotifyViews)
				.setOngoing(true);
		mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
	}

	/**
	 * @param params
	 *            [0] 下载地址, [1] 保存的文件名
	 * @return 保存文件的绝对路径, 失败时为null
	 */
	@Override
	protected String doInBackground(String... params) {
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		// Saved in the app's external files directory, or in internal storage when external
		// storage is unavailable; an existing file with that name is overwritten.
		File file = new File(dir, params[1]);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// A non-200 reply returns null before the file is opened, so nothing is written;
			// finally still disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logs.e(TAG, "download " + params[0] + " http " + conn.getResponseCode());
				return null;
			}
			// getContentLength is -1 when the server sends no length, which the total > 0 test
			// below handles.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Without a content length the bar stays at 0 until the end.
				if (total > 0) {
					// long arithmetic keeps done * 100 from overflowing. For total 2,000,000:
					// after 8,192 bytes, 819,200 / 2,000,000 = 0, so nothing is published; at
					// 20,000 bytes it is 1. Publishing only on a change caps updates at about 100.
					int percent = (int) (done * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
			}
			out.flush();
			return file.getAbsolutePath();
		} catch (IOException e) {
			Logs.e(TAG, "download " + params[0] + " failed: " + e.getMessage());
			// A failed transfer removes the partly written file so it is not mistaken for a
			// finished one.
			file.delete();
			return null;
		} finally {
			// Runs on every path, including the early return, closing both streams and then the
			// connection.
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		mNotifyViews.setProgressBar(R.id.notify_processbar, 100, values[0], false);
		mNotifyViews.setTextViewText(R.id.notify_state, mContext.getString(R.string.downfileing) + values[0] + "%");
		mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
	}

	/**
	 * The notification stays, no longer ongoing, showing whether the download finished; the
	 * listener is called only on success.
	 */
	@Override
	protected void onPostExecute(String filepath) {
		if (filepath != null) {
			mNotifyViews.setProgressBar(R.id.notify_processbar, 100, 100, false);
			mNotifyViews.setTextViewText(R.id.notify_state, mContext.getString(R.string.downLoad_finish));
		} else {
			mNotifyViews.setTextViewText(R.id.notify_state, mContext.getString(R.string.of_connect_failed));
		}
		// No longer ongoing, so the user can dismiss it; autoCancel clears it when tapped.
		mBuilder.setOngoing(false).setAutoCancel(true);
		mNotifyManager.notify(NOTIFY_ID, mBuilder.build());
		if (filepath != null && mListener != null) {
			mListener.onDownSucess(filepath);
		}
	}
}
