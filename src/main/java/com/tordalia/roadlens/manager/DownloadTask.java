/*
 * Downloads media files to external storage one queue at a time and keeps two static registries:
 * tasks still downloading, keyed by item id, and finished downloads loaded from the database by
 * device id. init must run first, because every static lookup reads those maps. A task streams the
 * response into a randomly named file, and doInBackground returns a File, null or an Exception.
 * onPostExecute then branches on that result: it stores a Downloadedable record, or it reports the
 * failure and deletes the partial file. Each state change is broadcast through
 * GenericActivity.sendRefresh with the item id in a Bundle.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.entity.Downloadable;
import com.tordalia.roadlens.entity.Downloadedable;
import com.tordalia.roadlens.entity.FileResource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import evvirel.commons.net.http.HttpResponseResultStream;
import evvirel.commons.telephony.TelephonyMgr;
import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.MathUtilities;
import evvirel.commons.util.OptionalExecutorTask;
import evvirel.commons.util.StringUtilities;

public class DownloadTask extends OptionalExecutorTask<Object, Object, Object>
{
	static final int STATE_ADD = 0; //添加(未运行)，准备下载
	public static final int STATE_RUN = 1; //运行
	public static final int STATE_PAUSE = 2; //暂停
	public static final int STATE_DELETE = 3; //删除
	public static final int STATE_SUCCESS = 4; //下载完成
	public static final int STATE_FAILURE = 5; //下载失败
	public static final int STATE_ABORT = 6; //下载取消
	
	/**
	 * Each pool has one thread and an unbounded queue, so tasks on it run one at a time in the
	 * order they were submitted. Tracked tasks use this pool. Untracked single downloads use
	 * EXECUTOR_SINGLE, so they do not wait behind the tracked queue.
	 */
	private static Executor EXECUTOR = new ThreadPoolExecutor(1, 1, 0L, 
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	private static Executor EXECUTOR_SINGLE = new ThreadPoolExecutor(1, 1, 0L, 
			TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
	private final String DOWNLOAD_PATH = "/sdcard/Roadlens/downloaded/";
	
	/**
	 * Insertion order is kept. Each value is a Wrapper around the running task.
	 */
	private static Map<String, Wrapper<DownloadTask>> DOWNLOADTASKS = null; //正在下载的多任务
	public static Map<String, Downloadedable> DOWNLOADEDABLES = null; //已下载的多任务
	
	private Downloadable mDownloadable = null; //下载实体
	private int mState; //状态
	private long mSize; //大小(byte)
	private long mCurSize; //已下载大小(byte)
	private Context mAppContext = null;
	private String mPath; //缓存文件路径
	private float mSpeed; //速度(kb/s)
	private boolean isTaskRunning = false;
	
	/**
	 * Throws NullPointerException if either argument is null. The task keeps the application
	 * context, not the one passed in. The state is set to STATE_RUN and broadcast at once, so the
	 * UI sees the item before the executor has started it.
	 */
	private DownloadTask(Context context, Downloadable downloadable)
	{
		mSpeed = 0.0f;
		mSize = -1;
		mCurSize = 0;
		
		if(context == null || downloadable == null)
		{
			throw new NullPointerException();
		}
		
		mAppContext = context.getApplicationContext();
		
		mDownloadable = downloadable;
		
		mState = STATE_RUN;
		Bundle bundle = new Bundle();
		bundle.putString("EXTRA_DOWNLOAD_STATE_ID", mDownloadable.getId());
		GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_STATE_CHANGED", bundle);
	}
	
	/**
	 * Runs only while either map is still null, so calling it again keeps the existing registries.
	 * An empty device id becomes null before the query. The database helper is created before
	 * DataBaseManager is queried.
	 */
	public static void init(Context context)
	{
		if(!isInit())
		{
			DOWNLOADTASKS = new LinkedHashMap<String, Wrapper<DownloadTask>>();
			
			String deviceId = null;
			if(!TextUtils.isEmpty(SPManager.getDeviceId(context)))
			{
				deviceId = SPManager.getDeviceId(context);
			}
			DataBaseOpenHelper.createInstance(context);
			List<Downloadedable> downloadedList = DataBaseManager.getDownloadeds(deviceId);
			DOWNLOADEDABLES = new LinkedHashMap<String, Downloadedable>();
			for (Downloadedable downloadedable : downloadedList)
			{
				DOWNLOADEDABLES.put(downloadedable.getId(), downloadedable);
			}
		}
	}
	
	public static boolean isInit()
	{
		return DOWNLOADTASKS != null && DOWNLOADEDABLES != null;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// The constructor always sets STATE_RUN, so this cancels only a task whose state was
		// changed between construction and execution.
		if(mState == STATE_FAILURE || mState == STATE_PAUSE)
		{
			this.cancel(true);
		}
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		try
		{
			// Synchronized with pause(): once isTaskRunning is set under this lock, pause() can no
			// longer move the task to STATE_PAUSE.
			synchronized (this)
			{
				if(mState == STATE_PAUSE)
				{
					return null;
				}
				else
				{
					isTaskRunning = true;
				}
			}
			File dir = new File(DOWNLOAD_PATH);
			if(!dir.exists()) dir.mkdirs();
			
			String suffix = "";
			if(mDownloadable.getDownloadUrl().contains(".mp4"))
			{
				suffix = ".mp4";//短视频
			}
			else if(mDownloadable.getDownloadUrl().contains(".jpg"))
			{
				suffix = ".jpg";//图片
			}
			
			HttpResponseResultStream hrrs = null;
			OutputStream os = null;
			// A random UUID keeps each attempt in its own file, so a retry never overwrites an
			// earlier partial file. mPath is saved so onPostExecute can delete the file on
			// failure.
			File file = new File(dir, UUID.randomUUID() + suffix);
			mPath = file.getAbsolutePath();
			
			try
			{
				hrrs = NetManager.requestUpdate(mDownloadable.getDownloadUrl(), true);
				InputStream is = hrrs.getResultStream();
				os = new FileOutputStream(file);
				
				int count = 0;
				byte[] cache = new byte[2048];
				long curSize = 0;
				long startTime = new Date().getTime();
				long endTime = 0;
				long difTime = 0;
				int preProgress = getProgress();
				int curProgress = preProgress;
				int normalPreProgress = preProgress;
				int normalCurProgress = preProgress;
				
				// A missing or non-numeric content-length header throws here, and the catch below
				// turns that into a failure result.
				mSize = Long.parseLong(hrrs.getResponseHeaders().get("content-length").get(0));
				
				publishProgress(false);
				
				// mState is re-read before each 2048-byte chunk, so delete() from another thread
				// stops the transfer within one chunk.
				while(mState != STATE_DELETE)
				{
					// Fills the cache until it is full or the stream reports end of data. A partly
					// filled cache therefore means the stream is exhausted.
					do
					{
						int read = is.read(cache, count, cache.length - count);
						if(read == -1) break;
						
						count += read;
						if(count == cache.length) break;
					}
					while(true);
					
					if(count > 0)
					{
						os.write(cache, 0, count);
						mCurSize += count;
						
						curProgress = getProgress();
						// Throttles refreshes. A detail refresh goes out every 2 percentage
						// points. A normal refresh goes out only after 5 points have passed since
						// the last one. For example, with steps at 2, 4 and 6 starting from 0,
						// only the step to 6 also sends the normal refresh.
						if(curProgress - preProgress >= 2)
						{
							boolean normalToSend = false;
							normalCurProgress = curProgress;
							if(normalCurProgress - normalPreProgress >= 5)
							{
								normalToSend = true;
								normalPreProgress = normalCurProgress;
							}
							publishProgress(normalToSend);
							preProgress = curProgress;
						}
						
						curSize += count;
						endTime = new Date().getTime();
						difTime = endTime - startTime;
						// Speed is in KB/s, averaged over windows longer than 3 seconds. Example:
						// 307200 bytes over 3200 ms is 300 KB / 3.2 s = 93.75 before rounding. The
						// counters then restart for the next window.
						if(difTime > 3000)
						{
							float speed = Float.valueOf(MathUtilities.round((float) curSize / 1024 / ((float) difTime / 1000), 1));
							
							if(mSpeed != speed)
							{
								mSpeed = speed;
								
								publishProgress(false);
							}
							
							curSize = 0;
							startTime = endTime;
						}
					}
					
					// A short final read ends the loop. If the byte count is still below
					// content-length, the stream is treated as cut off and the download fails.
					// Otherwise the file is returned as the success result.
					if(count < cache.length)
					{
						if(mCurSize + count < mSize)
						{
							throw new IOException("the input read stream has been interrupted");
						}
						else
						{
							os.flush();
							publishProgress(true);
							return file;
						}
					}
					
					count = 0;
				}
				
				//任务已删除，丢弃未完成的文件
				if (os != null) os.close();
				file.delete();
				mSpeed = 0;
				
				return null;
			}
			finally
			{
				if(hrrs != null) hrrs.close();
				if(os != null) os.close();
			}
		}
		catch(Exception e)
		{
			// Resets the displayed speed to zero once, so the UI stops showing the last measured
			// rate after a failure.
			if (mSpeed != 0)
			{
				mSpeed = 0;

				publishProgress(false);
			}
			return e;
		}
	}
	
	@Override
	protected void onProgressUpdate(Object... values)
	{
		super.onProgressUpdate(values);
		
		// Updates that arrive after cancel() are dropped. A Boolean value is a progress tick,
		// where true also sends the coarser TYPE_DOWNLOAD_PROGRESS_CHANGED. An Integer value marks
		// the task as paused.
		if(!this.isCancelled())
		{
			Object obj = values[0];
			
			if(obj instanceof Boolean)
			{
				boolean normalToSend = (Boolean) obj;
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_DOWNLOAD_PROGRESS_ID", mDownloadable.getId());
				GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_PROGRESS_CHANGED_DETAIL", bundle);
				
				if(normalToSend)
				{
					Bundle bundle2 = new Bundle();
					bundle2.putString("EXTRA_DOWNLOAD_PROGRESS_ID", mDownloadable.getId());
					GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_PROGRESS_CHANGED", bundle2);
				}
			}
			else if(obj instanceof Integer)
			{
				LogManager.logI(DownloadTask.class, "'" + mDownloadable.getName() + "' downloading has been paused.");
				
				mState = STATE_PAUSE;
				
				Bundle bundle = new Bundle();
				bundle.putString("EXTRA_DOWNLOAD_STATE_ID", mDownloadable.getId());
				GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_STATE_CHANGED", bundle);
			}
		}
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		// On success the task leaves DOWNLOADTASKS and a Downloadedable is built from the reported
		// size and the saved path. Earlier records with the same id have their files and rows
		// deleted before the new record is inserted. This leaves one entry per id in
		// DOWNLOADEDABLES.
		if(result instanceof File)
		{
			File file = (File) result;
			
			mState = STATE_SUCCESS;
			
			DOWNLOADTASKS.remove(mDownloadable.getId());
			
			Bundle bundle1 = new Bundle();
			bundle1.putString("EXTRA_DOWNLOAD_STATE_ID", mDownloadable.getId());
			GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_STATE_CHANGED", bundle1);
			GenericActivity.sendRefresh(mAppContext, "TYPE_DELETE_LOCAL_DATA_NOTIFY", null);
			
			Downloadedable downloadedable = createDownloadedable(SPManager.getDeviceId(mAppContext),mDownloadable, mSize, file.getAbsolutePath());
			
			ArrayList<FileResource> fileResources = DataBaseManager.queryDownloadedInfo(SPManager.getDeviceId(mAppContext), downloadedable.getId());
			for (FileResource fileResource : fileResources)
			{
				if(!TextUtils.isEmpty(fileResource.getPath()))
				{
					new File(fileResource.getPath()).delete();
				}
				
				DataBaseManager.deleteDownloaded(downloadedable);
				DOWNLOADEDABLES.remove(downloadedable.getId());
			}
			
			String deviceId = SPManager.getDeviceId(mAppContext);
			DataBaseManager.insertDownloaded(downloadedable, deviceId);
			
			DOWNLOADEDABLES.put(downloadedable.getId(), downloadedable);
			
			// The toast text is chosen from the extension that doInBackground took from the URL.
			if(file.getAbsolutePath().toLowerCase().contains(".mp4"))
			{
				ToastManager.showShort(mAppContext, mAppContext.getString(R.string.download_task_success_video));
			}
			else if(file.getAbsolutePath().toLowerCase().contains(".jpg"))
			{
				ToastManager.showShort(mAppContext, mAppContext.getString(R.string.download_task_success_pic));
			}
			else
			{
				ToastManager.showShort(mAppContext, mAppContext.getString(R.string.download_task_success_data));
			}
		}
		else if(result instanceof Exception)
		{
			LogManager.logE(DownloadTask.class, "'" + mDownloadable.getName() + "' downloading has failed.", (Exception)result);
			
			mState = STATE_FAILURE;
			
			Bundle bundle1 = new Bundle();
			bundle1.putString("EXTRA_DOWNLOAD_STATE_ID", mDownloadable.getId());
			GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_STATE_CHANGED", bundle1);
			
			String info = mAppContext.getString(R.string.download_task_failure);
			Exception e = (Exception)result;
			// Only a RuntimeException whose message is exactly "space is not enough" gets the
			// storage message. Every other exception uses the generic text, with "{0}" replaced by
			// the item name.
			if(e instanceof RuntimeException)
			{
				if("space is not enough".equals(e.getMessage()))
				{
					info = mAppContext.getString(R.string.download_task_failure_spacenotenough);
				}
			}
			
			ToastManager.showLong(mAppContext, StringUtilities.replaceWordsAll(info, "{0}", mDownloadable.getName()));
			
			if(!TextUtils.isEmpty(mPath))
			{
				new File(mPath).delete();
			}
		}
		
		// Runs for every result, including null from a deleted or paused task, so the id is always
		// removed from the registry when the task ends.
		GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_CHANGED", null);
		
		if (DOWNLOADTASKS != null)
		{
			DOWNLOADTASKS.remove(mDownloadable.getId());
		}
	}
	
	/**
	 * Returns true only when the task is in STATE_RUN and its worker has not yet set
	 * isTaskRunning. A transfer already in progress cannot be paused, and then the method returns
	 * false.
	 */
	public boolean pause()
	{
		if(mState == STATE_RUN)
		{
			synchronized (this)
			{
				if(!isTaskRunning)
				{
					mState = STATE_PAUSE;
				}
			}
			
			if(mState == STATE_PAUSE)
			{
				this.cancel(true);
			}
			else
			{
				return false;
			}
			
			LogManager.logI(DownloadTask.class, "'" + mDownloadable.getName() + "' downloading has been paused.");
			
			Bundle bundle2 = new Bundle();
			bundle2.putString("EXTRA_DOWNLOAD_STATE_ID", mDownloadable.getId());
			GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_STATE_CHANGED", bundle2);
			
			return true;
		}
		
		return false;
	}
	
	public boolean resume()
	{
		return false;
	}
	
	public boolean delete()
	{
		// Any state before completion can be deleted. Setting STATE_DELETE makes a running loop in
		// doInBackground close and discard its file. A worker that was never started is cancelled
		// instead.
		if(mState == STATE_ADD || mState == STATE_RUN || mState == STATE_PAUSE || mState == STATE_FAILURE)
		{
			LogManager.logI(DownloadTask.class, "'" + mDownloadable.getName() + "' downloading has been deleted.");
			this.cancel(true);
			
			mState = STATE_DELETE;
			
			DOWNLOADTASKS.remove(mDownloadable.getId());
			
			Bundle bundle1 = new Bundle();
			bundle1.putString("EXTRA_DOWNLOAD_STATE_ID", mDownloadable.getId());
			GenericActivity.sendRefresh(mAppContext, "TYPE_DOWNLOAD_STATE_CHANGED", bundle1);
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Runs a new task instance on the tracked queue, registered again under the same id in
	 * DOWNLOADTASKS.
	 */
	public boolean retry()
	{
		// onPostExecute has already removed the failed task from DOWNLOADTASKS, so the new
		// instance takes its id slot. The failed instance itself stays in STATE_FAILURE.
		if(mState == STATE_FAILURE)
		{
			LogManager.logI(DownloadTask.class, "'" + mDownloadable.getName() + "' downloading has been retried.");
			
			DownloadTask downloadTask = new DownloadTask(mAppContext, mDownloadable);
			DOWNLOADTASKS.put(mDownloadable.getId(), new Wrapper<DownloadTask>().wrap(downloadTask));
			downloadTask.executeOnExecutor(EXECUTOR, "");
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns null, after showing a toast, when external storage is unavailable, the list is
	 * empty, or every item is already tracked. Items already in DOWNLOADTASKS are skipped. With
	 * isJoinTask false the task runs on EXECUTOR_SINGLE and is never registered, so later
	 * duplicate checks do not see it.
	 */
	private static List<DownloadTask> downloadItself(Context context, List<Downloadable> downloadables, boolean isJoinTask)
	{
		if(!TelephonyMgr.isExternalStorageValid(false))
		{
			ToastManager.showLong(context, R.string.download_task_nosd);
			
			return null;
		}
		else if(downloadables.size() == 0)
		{
			ToastManager.showLong(context, R.string.download_task_empty);
			
			return null;
		}
		
		List<Downloadable> downloadableList = new LinkedList<Downloadable>(); //已存在的不需要下载，过滤
		for(Downloadable downloadable : downloadables)
		{
			if(!DOWNLOADTASKS.containsKey(downloadable.getId()))
			{
				downloadableList.add(downloadable);
			}
		}
		
		int size = downloadableList.size();
		
		if(size == 0)
		{
			ToastManager.showLong(context, R.string.download_task_exist);
			
			return null;
		}
		else
		{
			List<DownloadTask> downloadTaskList = new ArrayList<DownloadTask>(size);
			for(Downloadable downloadable : downloadableList)
			{
				LogManager.logI(DownloadTask.class, "begin to download '" + downloadable.getName() + "'...");
				
				DownloadTask downloadTask = new DownloadTask(context, downloadable);
				
				if(isJoinTask)
				{
					downloadTask.executeOnExecutor(EXECUTOR, "");
					DOWNLOADTASKS.put(downloadable.getId(), new Wrapper<DownloadTask>().wrap(downloadTask));
				}
				else
				{
					downloadTask.executeOnExecutor(EXECUTOR_SINGLE, "");
				}
				
				downloadTaskList.add(downloadTask);
			}
			
			return downloadTaskList;
		}
	}
	
	public static interface DownloadCallBack
	{
		public void onSuccess();
		public void onCancel();
	}

	/**
	 * The callback gets onSuccess if at least one new task was started, and onCancel otherwise.
	 */
	public static void download(Context context, List<Downloadable> topicDownloadables, DownloadCallBack callBack)
	{
		List<DownloadTask> downloadTaskList = downloadItself(context, topicDownloadables, true);
		if(downloadTaskList != null)
		{
			callBack.onSuccess();
		}
		else
		{
			callBack.onCancel();
		}
	}
	
	public static void download(Context context, Downloadable downloadable, DownloadCallBack callBack)
	{
		List<Downloadable> downloadables = new ArrayList<Downloadable>(1);
		downloadables.add(downloadable);
		
		download(context, downloadables, callBack);
	}
	
	public static void downloadSingle(Context context, Downloadable downloadable, DownloadCallBack callBack, boolean isJoinTask)
	{
		List<Downloadable> subList = new ArrayList<Downloadable>(1);
		subList.add(downloadable);
		
		List<DownloadTask> downloadTaskList = downloadItself(context, subList, isJoinTask);
		if(downloadTaskList != null)
		{
			callBack.onSuccess();
		}
		else
		{
			callBack.onCancel();
		}
	}
	
	public static Object checkStatus(Context context, String id)
	{
		return checkStatus(context, id, true);
	}
	
	/**
	 * Returns the live DownloadTask when downloadingFirst is true and the id is tracked. Otherwise
	 * it returns the finished Downloadedable or null, so callers must check the runtime type.
	 */
	public static Object checkStatus(Context context, String id, boolean downloadingFirst)
	{
		if(downloadingFirst)
		{
			Wrapper<DownloadTask> downloadTaskWrapper = DOWNLOADTASKS.get(id);
			if(downloadTaskWrapper != null)
			{
				return downloadTaskWrapper.get();
			}
		}
		
		Downloadedable downloadedable = DOWNLOADEDABLES.get(id);
		if(downloadedable == null)
		{
			downloadedable = null;
		}
		return downloadedable;
	}
	
	/**
	 * The order follows DOWNLOADTASKS insertion, because the map is a LinkedHashMap.
	 */
	public static List<Downloadable> getDownloadables()
	{
		Collection<Wrapper<DownloadTask>> downloadTasks = DOWNLOADTASKS.values();
		
		List<Downloadable> returnVal = new ArrayList<Downloadable>(downloadTasks.size());
		
		for (Wrapper<DownloadTask> wrapper : downloadTasks)
		{
			DownloadTask downloadTask = wrapper.get();
			returnVal.add(downloadTask.mDownloadable);
		}
		
		return returnVal;
	}
	
	public int getState()
	{
		return mState;
	}
	
	public long getSize()
	{
		return mSize;
	}
	
	public long getCurSize()
	{
		return mCurSize;
	}
	
	public int getProgress()
	{
		// Integer percentage, 0 while the size is unknown (-1) or zero. Example: 250000 of 1000000
		// bytes gives 25.
		return mSize <= 0 ? 0 : (int)(mCurSize * 100 / mSize);
	}
	
	/**
	 * Only deviceid, size and path are captured. Every other getter delegates to the downloadable
	 * on each call. getType falls back to the file type when the type is empty.
	 */
	public static Downloadedable createDownloadedable(final String deviceid, final Downloadable downloadable, final long size, final String path)
	{
		return new Downloadedable()
		{
			private static final long serialVersionUID = 1L;
			
			@Override
			public long getSize()
			{
				return size;
			}
			
			@Override
			public String getPath()
			{
				return path;
			}
			
			@Override
			public String getName()
			{
				return downloadable.getName();
			}
			
			@Override
			public String getLogoSrc()
			{
				return downloadable.getLogoSrc();
			}
			
			@Override
			public String getId()
			{
				return downloadable.getId();
			}
			
			@Override
			public String getDownloadUrl()
			{
				return downloadable.getDownloadUrl();
			}

			@Override
			public String getCategoryType()
			{
				return downloadable.getCategoryType();
			}

			@Override
			public String getType()
			{
				return TextUtils.isEmpty(downloadable.getType()) ? downloadable.getFileType() : downloadable.getType();
			}

			@Override
			public String getEventType()
			{
				return downloadable.getEventType();
			}

			@Override
			public String getBussinessType()
			{
				return downloadable.getBussinessType();
			}

			@Override
			public String getPosLongitude()
			{
				return downloadable.getPosLongitude();
			}

			@Override
			public String getPosLatitude()
			{
				return downloadable.getPosLatitude();
			}

			@Override
			public String getShowDate()
			{
				return downloadable.getShowDate();
			}

			@Override
			public String getShowTime()
			{
				return downloadable.getShowTime();
			}

			@Override
			public String getDeviceId()
			{
				return deviceid;
			}
		};
	}
	
	/**
	 * Returns false if the id is not in DOWNLOADEDABLES. Otherwise it removes the database row and
	 * the file, then broadcasts a state change and a DELETE change carrying the removed record.
	 */
	public static boolean deleteDownloadedable(Context context, Downloadedable downloadedable)
	{
		Downloadedable downloaded = DOWNLOADEDABLES.get(downloadedable.getId());
		if(downloaded == null)
		{
			return false;
		}
		else
		{
			DataBaseManager.deleteDownloaded(downloadedable);
			new File(downloaded.getPath()).delete();
			
			Bundle bundle1 = new Bundle();
			bundle1.putString("EXTRA_DOWNLOAD_STATE_ID", downloaded.getId());
			GenericActivity.sendRefresh(context, "TYPE_DOWNLOAD_STATE_CHANGED", bundle1);
			
			Bundle bundle2 = new Bundle();
			bundle2.putSerializable("EXTRA_DOWNLOAD_DOWNLOADED_DOWNLOADEDABLE", downloaded);
			bundle2.putString("EXTRA_DOWNLOAD_DOWNLOADED_ADD_OR_DELETE", "DELETE");
			GenericActivity.sendRefresh(context, "TYPE_DOWNLOAD_DOWNLOADED_CHANGED", bundle2);
			
			DOWNLOADEDABLES.remove(downloadedable.getId());
			
			return true;
		}
	}
	
	/**
	 * A mutable holder. wrap stores the value and returns the same holder so it can be put in a
	 * map in one expression.
	 */
	private static class Wrapper<T>
	{
		private T content = null;
		
		public Wrapper<T> wrap(T content)
		{
			this.content = content;
			return this;
		}
		
		public T get()
		{
			return content;
		}
	}
}
