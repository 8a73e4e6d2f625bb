/*
 * Wraps a VideoView with play, pause, stop, seek and duration calls. It also runs a background
 * task that polls the playback position and passes it to an optional listener. Playing starts a
 * new polling task and replaces any running one, while pausing and destroying cancel it through
 * destoryProgressThread. The task samples the position every 300 ms off the UI thread and hands
 * each value to onProgressUpdate, which calls the listener. Once destoryVideo clears the view, the
 * other calls return false, 0 or null instead of touching it.
 */
package com.tordalia.roadlens.video;

import android.net.Uri;
import android.widget.VideoView;

import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

public class VideoViewManager implements VideoViewInterface {

	private VideoView mVideoView = null;
	private ProgressThread mTask = null;
	private VideoProgressNotifyListener videoProgressNotifyListener;

	public VideoViewManager(VideoView videoView, String playUrl) {
		this(videoView, playUrl, false);
	}

	/**
	 * When isStream is true, the raw string goes to setVideoPath; otherwise it is parsed as a Uri
	 * and passed to setVideoURI.
	 */
	public VideoViewManager(VideoView videoView, String playUrl, boolean isStream) {
		mVideoView = videoView;
		if(isStream){
			videoView.setVideoPath(playUrl);
		}else{
			mVideoView.setVideoURI(Uri.parse(playUrl));
		}

	}

	public void setProgressNotityListener(VideoProgressNotifyListener listener) {
		videoProgressNotifyListener = listener;
	}

	public VideoView getVideoView() {
		return mVideoView;
	}

	@Override
	public boolean playVideo() {
		boolean isSucess=true;
		if (mVideoView!= null) {
			mVideoView.start();
			// Cancelling the old task first stops two polling loops from both feeding the
			// listener.
			if (mTask != null) {
				destoryProgressThread();
			}
			mTask = new ProgressThread();
			mTask.isPlaying = true;
			mTask.execute("");
		}else {
			isSucess=false;
		}
		return isSucess;
	}

	@Override
	public boolean pauseVideo() {
		boolean isSucess=false;
		if (mVideoView!= null) {
			// Only a view that is playing right now gets paused. Otherwise the method returns
			// false and the polling task keeps running.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				if (mTask != null) {
					destoryProgressThread();
				}
				isSucess=true;
			}	
		}
		return isSucess;
	}

	@Override
	public boolean stopVideo() {
		boolean isSucess=false;
		if (mVideoView!= null) {
			mVideoView.stopPlayback();
			isSucess=true;
		}		
		return isSucess;
	}

	@Override
	public boolean replyVideo() {
		return false;
	}

	@Override
	public boolean retryVideo() {
		return false;
	}

	@Override
	public boolean destoryVideo() {
		boolean isSucess=false;
		if (mVideoView!= null) {
			// The view is dropped only when stopVideo succeeds, which it does whenever the view is
			// non-null.
			if (stopVideo()) {
				mVideoView=null;
				destoryProgressThread();
				isSucess=true;
			}			
		}
		return isSucess;
	}
	
	public boolean isPlaying(){
		return mVideoView!=null?mVideoView.isPlaying():false;
	}

	@Override
	public boolean seekVideo(int msec) {
		boolean isSucess=false;
		if (mVideoView!= null) {
			mVideoView.seekTo(msec);
			isSucess=true;
		}	
		return isSucess;
	}
	
	@Override
	public String getVideoDurationFormatTime() {
		// The duration in milliseconds is boxed into a Long and formatted as hh:mm:ss. With no
		// view the result is null.
		return mVideoView!=null?formatLongToTimeStr(Long.valueOf(Long.parseLong(String.valueOf(mVideoView.getDuration())))):null;
	}

	/**
	 * 将 Long 类型的 时间数据 转换 成  时分秒类型的String型
	 * @param l
	 * @return
	 */
	public String formatLongToTimeStr(Long l) {
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Integer division drops fractions of a second. Example: 3725000 ms gives 3725 s, which
		// becomes 62 min 5 s and then 1 h 2 min, printed as 01:02:05.
		second = l.intValue() / 1000;

		if (second >= 60) {
			minute = second / 60; // 取整
			second = second % 60; // 取余
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}

		String strtime=getTwoLength(hour) + ":" + getTwoLength(minute) + ":"
				+ getTwoLength(second);
		
		return strtime;
	}

	private static String getTwoLength(final int data) {
		// Single digits get a leading zero. Values of 10 or more, including hours above 99, are
		// printed as they are.
		return data < 10 ? "0" + data : "" + data;
	}

	@Override
	public int getVideoDuration() {		
		return mVideoView!=null?mVideoView.getDuration():0;
	}

	public void destoryProgressThread() {
		if (mTask != null) {
			// Clearing the flag ends the polling loop at its next check, whatever the cancel
			// request does.
			mTask.isPlaying = false;
			mTask.cancel(true);
			mTask = null;
		}
	}

	// 开启获取 播放进度信息 线程
	private class ProgressThread extends OptionalExecutorTask<Object, Object, Object> {
		boolean isPlaying = true;

		@Override
		protected Object doInBackground(Object... params) {
			try {
				while (isPlaying) {
					// A position is published only while getDuration is above -1. The loop sleeps
					// 300 ms between samples whether or not one was sent.
					if (mVideoView.getDuration() > -1) {
						int current = mVideoView.getCurrentPosition();
						publishProgress(Integer.valueOf(current));
					}
					Thread.sleep(300);
				}
			}catch (Exception e) {
				LogManager.logE(VideoViewManager.class, "VideoDetail Progress",
						e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
			// Only Integer values are forwarded, and nothing is sent while no listener is set.
			if (values[0] instanceof Integer) {
				int current = Integer
						.parseInt(String.valueOf(values[0]));
				if (videoProgressNotifyListener != null) {
					videoProgressNotifyListener.notifyProgress(current);
				}
			}
		}

	}
}
