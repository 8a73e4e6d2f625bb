/*
 * Wraps a MyViewVideo and a loading overlay in a FrameLayout and forwards playback calls to the
 * inner view. The overlay appears when start runs without a prepared player. It hides at prepare,
 * or at the first rendered frame when Utils.hasJellyBean2() is true. A volume set before
 * preparation is queued in left and right and applied in onPrepared. setVideoURI and stopPlayback
 * drop the cached player, so a new source starts this cycle again.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tordalia.roadlens.R;
import com.tordalia.roadlens.video.Utils;

public class MyViewVideo2 extends FrameLayout {
	private static final String TAG = "MyViewVideo2";

	private View mLoadingView;
	private VideoView mVideoView;
	
	private float left=-1,right=-1;
	private MediaPlayer player;
	private MediaPlayer.OnPreparedListener srcPreparedListener;
	
	public MyViewVideo2(Context context) {
		super(context);
		init();
	}

	public MyViewVideo2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyViewVideo2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public boolean isPlaying(){
		return mVideoView.isPlaying();
	}

	private void init() {
		mLoadingView = LayoutInflater.from(getContext()).inflate(
				R.layout.fragment_first_progressbar, null);
		mVideoView = new MyViewVideo(getContext());
		// This goes to MyViewVideo's overriding setter, so the listener runs after that view's own
		// prepared handling.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player = mp;
				if(left!=-1 && right!=-1){
					player.setVolume(left, right);
					left=-1;
					right=-1;
				}
				// The overlay stays until MEDIA_INFO_VIDEO_RENDERING_START, so it covers the
				// surface until a frame is drawn. Returning true only for that code marks only it
				// as handled.
				if (Utils.hasJellyBean2()) {
					mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {

						@Override
						public boolean onInfo(MediaPlayer mp, int what,	int extra) {
							Log.e(TAG, "onInfo: what value" + what);
							boolean isHandle = false;
							if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
								mLoadingView.setVisibility(View.GONE);
								isHandle = true;
							}

							return isHandle;
						}
					});
				} else {
					mLoadingView.setVisibility(View.GONE);
				}
				if(srcPreparedListener != null){
					srcPreparedListener.onPrepared(mp);
				}
			}
		});

		addView(mVideoView, new LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));

		// Added after the video view, so it is drawn above it in the frame.
		addView(mLoadingView, new LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void pause() {
		mVideoView.pause();
	}

	public void setVideoURI(Uri uri) {
		// Cleared so that setVolume queues values and start shows the overlay until the new source
		// is prepared.
		player = null;
		mVideoView.setVideoURI(uri);
	}

	public void start() {
		// The loading view is shown only while no prepared player is held, since only
		// onPrepared hides it.
		if (player == null) {
			mLoadingView.setVisibility(View.VISIBLE);
		}
		mVideoView.start();
	}

	public void setZOrderOnTop(boolean zOrder) {
		mVideoView.setZOrderOnTop(zOrder);
	}

	public void setFixedSize(int width, int height) {
		mVideoView.getHolder().setFixedSize(width, height);
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mVideoView.setOnErrorListener(l);
	}
	
	public void setVideoViewClcik(OnClickListener l){
		mVideoView.setOnClickListener(l);
	}
	
	/**
	 * Like MyViewVideo, this always consumes touches and calls performClick on ACTION_UP.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_UP){
			performClick();
		}
		return true;
	}
	
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		this.srcPreparedListener = l; 
	}
	
	public void stopPlayback(){
		// Dropping the player makes later setVolume calls queue until the next prepare.
		player = null;
		mVideoView.stopPlayback();
	}
	/**
	 * Same rule as in MyViewVideo: applied at once while the held player is playing or has a known
	 * duration, otherwise queued for onPrepared.
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		if(mVideoView.isPlaying() || (player != null && mVideoView.getDuration() != -1)){
	        player.setVolume(leftVolume, rightVolume);
		}else{
			left = leftVolume;
			right = rightVolume;
		}
	}
	/**
	 * Also passes the value to the inner video view, which keeps its own visibility.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		mVideoView.setVisibility(visibility);
	}
}
