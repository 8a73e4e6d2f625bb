/*
 * Keeps one MediaPlayer for the whole process behind a lazily created singleton. The player and
 * the most recent context sit in static fields that every caller shares. getInstance has to run
 * before playVideo or stopVideo, because it is the only place that creates the player. stopVideo
 * releases the player and sets it to null, so getInstance must run again after each stop.
 * playVideo reports success only when both reset and prepare return without throwing.
 */
package com.tordalia.roadlens.video;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

public class MediaPlayerManager implements VideoInterface,
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {

	private static MediaPlayer mMediaPlayer = null;
	private static MediaPlayerManager manager = null;
	private static Context mContext = null;

	/**
	 * Each call replaces the stored context with the newest argument, even when the singleton
	 * already exists. It also builds a new player if an earlier stopVideo dropped the old one.
	 */
	public static MediaPlayerManager getInstance(Context context) {
		if (manager == null) {
			manager = new MediaPlayerManager();
		}
		mContext = context;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		}
		return manager;
	}
	
	@Override
	public boolean playVideo() {
		boolean isSucess = false;
		// Any of the three caught exceptions leaves the flag false. The stack trace is printed and
		// nothing is rethrown to the caller.
		try {
			mMediaPlayer.reset();
			mMediaPlayer.prepare();
			isSucess = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return isSucess;
	}

	@Override
	public boolean pauseVideo() {
		return false;
	}

	@Override
	public boolean stopVideo() {
		boolean isSucess = false;
		if (mMediaPlayer != null) {
			// A player that was never prepared throws on stop() and is released all the same.
			// After stop and release the player is dropped, so the next getInstance call builds a
			// fresh one.
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
			isSucess = true;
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
		return false;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}

}
