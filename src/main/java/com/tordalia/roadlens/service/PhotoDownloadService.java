/*
 * Queues photo downloads in two static, insertion-ordered maps, one for waiting files and one for
 * active files, and runs at most two at a time, each on its own thread through FileDownloader.
 * Callers add files with downloadFiles, which stores rows through FileInfoDao and starts the
 * service. onStartCommand and the refresh broadcast both call startDownload, which moves the
 * oldest waiting entry into the active map until the limit is reached. At 100 percent the listener
 * removes the entry, records a Downloadedable and calls startDownload to fill the freed slot.
 * Pause, delete and failure update the maps and database, then broadcast a refresh.
 */
package com.tordalia.roadlens.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.tordalia.roadlens.MyApplication;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.DownloadTask;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.util.download.DownloadProgressListener;
import com.tordalia.roadlens.util.download.FileDownloader;
import com.tordalia.roadlens.util.download.FileInfo;
import com.tordalia.roadlens.util.download.FileInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;

public class PhotoDownloadService extends Service {

	/**
	 * Handled by refreshDownloadReceiver, which is registered in onCreate, so these broadcasts act
	 * only while a service instance exists.
	 */
	public static final String ACTION_REFRESH_DOWNLOAD = "com.tordalia.REFRESH_DOWNLOAD";

	/**
	 * Upper bound on DOWNLOAD_FILES size, checked in startDownload before each move from the
	 * waiting map.
	 */
	public static final int MAX_DOWNLOAD_FILE_COUNT = 2;

	/**
	 * Active downloads keyed by resource id; static, so the maps are shared with the static
	 * helpers called from other components.
	 */
	private static final LinkedHashMap<String, FileInfo> DOWNLOAD_FILES = new LinkedHashMap<String, FileInfo>();
	/**
	 * Insertion order makes this a FIFO queue: startDownload always takes the first key.
	 */
	private static final LinkedHashMap<String, FileInfo> WAIT_FILES = new LinkedHashMap<String, FileInfo>();

	/**
	 * Passed to every FileDownloader started in startDownload; each call broadcasts a progress
	 * refresh, and bookkeeping runs only when progress is exactly 100.
	 */
	private DownloadProgressListener downloadListener = new DownloadProgressListener() {

		@Override
		public void onProgressUpdate(FileInfo fi, long fileSize) {
			if (fi.getProgress() == 100) {
				FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(fi.getResourceid(), fi.getType(),
						SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				// Frees the slot before startDownload below, so its size check can admit the next
				// waiting file.
				PhotoDownloadService.deleteFromDownloadFiles(fi.getResourceid());

				// 通知Sync刷新UI
				GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
				// 重新开启查询下载进程
				startDownload();
				// Rebuilds the resource from the JSON stored in the FileInfo; its id drives the
				// state broadcast and the downloaded record.
				FileResource mDownloadable = fi.parseJsonStrToFileResource();
				Bundle data = new Bundle();
				data.putString("EXTRA_DOWNLOAD_STATE_ID", mDownloadable.getId());
				GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_DOWNLOAD_STATE_CHANGED",
						data);
				GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_DELETE_LOCAL_DATA_NOTIFY",
						null);
				// 添加到下载记录
				Downloadedable downloadedable = createDownloadedable(mDownloadable, fileSize,
						new File(fi.getFileSaveDir(), fi.getLocalFileName()).getAbsolutePath());
				// Earlier downloaded records for the same id and device have their files deleted,
				// so the new download replaces the old copy.
				ArrayList<FileResource> fileResources = DataBaseManager.queryDownloadedInfoByServerIdAndDeviceId(downloadedable.getId(), fi.getDeviceId());
				for (FileResource fileResource : fileResources) {
					if(!TextUtils.isEmpty(fileResource.getPath())){
						new File(fileResource.getPath()).delete();
					}
					// Runs once per earlier record; when none are found, the insert below runs
					// with nothing deleted first.
					DataBaseManager.deleteDownloaded(downloadedable);
				}
				DataBaseManager.insertDownloaded(downloadedable, fi.getDeviceId());
				// Cache keyed by id, so a repeated download replaces the previous entry.
				DownloadTask.DOWNLOADEDABLES.put(downloadedable.getId(), downloadedable);
				GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_DOWNLOAD_CHANGED", null);
				if (fi.isHint()) {
					// Posted to the main Looper so the toast runs on the main thread, whatever
					// thread delivers the callback.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						
						@Override
						public void run() {
							ToastManager.showLong(MyApplication.APP_CONTEXT, "下载成功");
						}
					});
				}
			} 
			// Runs on every progress callback, including the final one.
			notifyUiUpdate(getApplicationContext());
		}

	};

	/** 刷新下载列表 */
	private BroadcastReceiver refreshDownloadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Pause, delete and failure reach the queue through this path, letting freed slots be
			// refilled.
			startDownload();
			notifyUiUpdate(getApplicationContext());
		}
	};

	/**
	 * 相册下载服务开始执行。
	 */
	private void startDownload() {
		Log.d(TAG, "相册下载服务执行startDownload方法。。。");
		// The class monitor guards the check-then-move between the two maps, the same monitor
		// the add/delete helpers synchronize on.
		synchronized (PhotoDownloadService.class) {
			// Example: with 1 active and 3 waiting, one file is moved; the recursive call then
			// sees 2 active and stops, leaving 2 waiting.
			if (DOWNLOAD_FILES.size() < MAX_DOWNLOAD_FILE_COUNT && WAIT_FILES.size() > 0) {
				Iterator<String> it = WAIT_FILES.keySet().iterator();
				// 获取列表第一项开始下载
				if (it.hasNext()) {
					final String key = it.next();
					final FileInfo tempFi = WAIT_FILES.get(key);
					// Removed from the waiting map before it is added to the active one, so the id
					// sits in only one map; addToDownloadFiles also writes the download state to
					// the database.
					deleteFromWaitFiles(key);
					addToDownloadFiles(key, tempFi);
					// Each file gets a new plain thread. Exceptions from the downloader are caught
					// and printed, not rethrown.
					new Thread() {
						public void run() {
							try {
								FileDownloader fdl = new FileDownloader(getApplicationContext(), tempFi);
								fdl.download(downloadListener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						};
					}.start();

					// Recursion fills the remaining slots. The class monitor is reentrant, so the
					// nested call does not block. Depth is bounded by MAX_DOWNLOAD_FILE_COUNT plus
					// one.
					startDownload();
				}
			}
		}
	}

	/**
	 * 添加到正在下载集合中
	 */
	public synchronized static void addToDownloadFiles(String resourceid, FileInfo fi) {
		// The state is set on the object even when the id is already active; the database is
		// updated only for a new entry.
		fi.setState(FileInfo.STATE_DOWNLOAD);
		if (!DOWNLOAD_FILES.containsKey(resourceid)) {
			DOWNLOAD_FILES.put(resourceid, fi);
			FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(FileInfo.STATE_DOWNLOAD, fi.getResourceid(), fi.getType(),
					SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		}
	}

	/**
	 * 从下载集合中删除
	 */
	public synchronized static void deleteFromDownloadFiles(String resourceid) {
		DOWNLOAD_FILES.remove(resourceid);
	}

	/**
	 * 添加到等待下载集合中
	 */
	public synchronized static void addToWaitFiles(String resourceid, FileInfo fi) {
		// The map and database are changed only if the id is not already queued.
		fi.setState(FileInfo.STATE_WAIT);
		// A duplicate id keeps the queued object and its position; only the state of the passed
		// object changes.
		if (!WAIT_FILES.containsKey(resourceid)) {
			WAIT_FILES.put(resourceid, fi);
			FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(FileInfo.STATE_WAIT, fi.getResourceid(), fi.getType(),
					SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		}
	}

	/**
	 * 从等待下载集合中删除
	 */
	public synchronized static void deleteFromWaitFiles(String resourceid) {
		WAIT_FILES.remove(resourceid);
	}

	/**
	 * 刷新下载列表
	 */
	public static void refreshDownloadList(Context context) {
		// An implicit broadcast; in this code only refreshDownloadReceiver listens for it.
		Intent intent = new Intent(ACTION_REFRESH_DOWNLOAD);
		context.sendBroadcast(intent);
	}

	/**
	 * 删除下载
	 */
	public static void deleteDownload(Context context, FileInfo tempFi) {
		// The partial file is removed only when a local file name was assigned.
		if (tempFi.getLocalFileName() != null && tempFi.getLocalFileName().length() > 0) {
			File tempf = new File(tempFi.getFileSaveDir(), tempFi.getLocalFileName());
			if (tempf.exists()) {
				tempf.delete();
			}
		}
		FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(tempFi.getResourceid(), tempFi.getType(),
				SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		// The entry may be waiting or active, so it is removed from both maps.
		deleteFromDownloadFiles(tempFi.getResourceid());
		deleteFromWaitFiles(tempFi.getResourceid());
		refreshDownloadList(context);
		Bundle bundle = new Bundle();
		// Lets sync listeners tell a deletion apart from an ordinary list update.
		bundle.putBoolean("TYPE_IS_DELETE", true);
		GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", bundle);

	}

	/**
	 * 暂停下载
	 */
	public static void pauseDownload(Context context, String resourceid, int type) {
		// Only type 0 is paused; other types return without any change. The row is written with
		// state 2.
		if (type == 0) {
			FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(2, resourceid, type,
					SPManager.getDeviceId(MyApplication.APP_CONTEXT));
			deleteFromDownloadFiles(resourceid);
			refreshDownloadList(context);
		}
	}

	/* 下载失败处理 */
	public synchronized static void downloadFail(String resourceid) {
		// Always writes state 4 with type 0. The refresh broadcast lets the freed slot go to the
		// next waiting file.
		FileInfoDao.getInstance().updateStateByResourceidAndTypeAndDeviceId(4, resourceid, 0,
				SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		deleteFromDownloadFiles(resourceid);
		refreshDownloadList(MyApplication.APP_CONTEXT);
	}

	/**
	 * 下载列表
	 */
	public static void downloadFiles(List<FileInfo> fis, Context context) {
		// A null or empty list queues nothing, but the service is still started.
		if (fis != null && fis.size() > 0) {
			for (FileInfo fi : fis) {
				FileInfo tempFi = FileInfoDao.getInstance().getByResourceidAndTypeAndDeviceId(fi.getResourceid(),
						fi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
				if (tempFi != null) {
					// An existing row in state 3 loses its file and row and is replaced by a fresh
					// one; any other existing row is kept.
					if (tempFi.getState() == 3) {
						File tempf = new File(tempFi.getFileSaveDir(), tempFi.getLocalFileName());
						if (tempf.exists()) {
							tempf.delete();
						}
						FileInfoDao.getInstance().deleteByResourceidAndTypeAndDeviceId(tempFi.getResourceid(),
								tempFi.getType(), SPManager.getDeviceId(MyApplication.APP_CONTEXT));
						tempFi = null;
					}
				}
				if (tempFi == null) {
					FileInfoDao.getInstance().add(fi);
				}
				// The caller's object is queued, not the stored row, whether the row was reused or
				// newly added.
				PhotoDownloadService.addToWaitFiles(fi.getResourceid(), fi);
			}
		}

		Intent intent = new Intent(context, PhotoDownloadService.class);
		// Each start delivers onStartCommand, which runs startDownload; onCreate runs only if no
		// instance exists yet.
		context.startService(intent);
	}

	// 停止下载和上传
	public synchronized static void stopAllDownloadAndUpload() {

		// Empties both queues; threads already started are not interrupted here.
		WAIT_FILES.clear();
		DOWNLOAD_FILES.clear();
		// Each call turns rows of the given type and device from the first state to the second.
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_WAIT, FileInfo.STATE_PAUSE, FileInfo.TYPE_DOWNLOAD, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_DOWNLOAD, FileInfo.STATE_PAUSE, FileInfo.TYPE_DOWNLOAD, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		// The same conversion for upload rows: waiting and uploading both become paused-upload.
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_WAIT_UPLOAD, FileInfo.STATE_PAUSE_UPLOAD, FileInfo.TYPE_UPLOAD, SPManager.getDeviceId(MyApplication.APP_CONTEXT));
		FileInfoDao.getInstance().updateStateByTypeAndDeviceId(FileInfo.STATE_UPLOADING, FileInfo.STATE_PAUSE_UPLOAD, FileInfo.TYPE_UPLOAD, SPManager.getDeviceId(MyApplication.APP_CONTEXT));

	}

	private static final String TAG = PhotoDownloadService.class.getSimpleName();

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound; clients use the static helpers and broadcasts.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as the
		// service.
		registerReceiver(refreshDownloadReceiver, new IntentFilter(ACTION_REFRESH_DOWNLOAD));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshDownloadReceiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand执行。。。");
		startDownload();
		// 通知Sync刷新UI
		GenericActivity.sendRefresh(MyApplication.APP_CONTEXT, "TYPE_SYNC_LIST_UPDATE", null);
		notifyUiUpdate(getApplicationContext());
		// Returns the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Wraps a Downloadable as a Downloadedable, capturing size and path. getDeviceId returns null,
	 * and every other getter delegates to the wrapped object.
	 */
	public static Downloadedable createDownloadedable(final Downloadable downloadable, final long size, final String path) {
		return new Downloadedable() {
			private static final long serialVersionUID = 1L;

			@Override
			public long getSize() {
				return size;
			}

			@Override
			public String getDeviceId() {
				return null;
			}

			@Override
			public String getPath() {
				return path;
			}

			@Override
			public String getName() {
				return downloadable.getName();
			}

			@Override
			public String getLogoSrc() {
				return downloadable.getLogoSrc();
			}

			@Override
			public String getId() {
				return downloadable.getId();
			}

			@Override
			public String getDownloadUrl() {
				return downloadable.getDownloadUrl();
			}
			
			@Override
			public String getCategoryType() {
				return downloadable.getCategoryType();
			}

			@Override
			public String getType() {
				// Falls back to the file type when type is empty: type "" with fileType "jpg"
				// gives "jpg".
				return TextUtils.isEmpty(downloadable.getType()) ? downloadable.getFileType() : downloadable.getType();
			}
			
			@Override
			public String getEventType(){
				return downloadable.getEventType();
			}

			@Override
			public String getBussinessType() {
				return downloadable.getBussinessType();
			}

			@Override
			public String getPosLongitude() {
				return downloadable.getPosLongitude();
			}

			@Override
			public String getPosLatitude() {
				return downloadable.getPosLatitude();
			}

			@Override
			public String getShowDate() {
				return downloadable.getShowDate();
			}

			@Override
			public String getShowTime() {
				return downloadable.getShowTime();
			}
		};
	}

	public static void notifyUiUpdate(Context context) {
		// An action separate from ACTION_REFRESH_DOWNLOAD: it only asks the UI to redraw progress
		// and does not touch the queue.
		Intent intent = new Intent("com.tordalia.REFRESH_PROGRESS_UI");
		context.sendBroadcast(intent);
	}
}
