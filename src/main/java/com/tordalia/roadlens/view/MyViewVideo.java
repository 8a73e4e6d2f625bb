/*
 * Extends VideoView so that a volume can be set before playback is prepared and so that any lift
 * of the finger counts as a click. Every constructor installs one internal prepared listener. It
 * keeps the MediaPlayer, applies any queued volume and then forwards to the listener given through
 * setOnPreparedListener.
 */
package com.tordalia.roadlens.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

public class MyViewVideo extends VideoView{

	/**
	 * A value of -1 in both fields means no volume is queued.
	 */
	private float left=-1,right=-1;
	private MediaPlayer player;
	private MediaPlayer.OnPreparedListener srcPreparedListener;
	
	public MyViewVideo(Context context) {
		super(context);
		init();
	}

	public MyViewVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyViewVideo(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public MyViewVideo(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}
	
	private void init(){
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				player = mp;
				if(left!=-1 && right!=-1){
					player.setVolume(left, right);
					left=-1;
					right=-1;
				}
				if(srcPreparedListener != null){
					srcPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	/**
	 * Always consumes the gesture and calls performClick on ACTION_UP, so a click listener fires
	 * after any touch sequence that ends in a lift, drags included.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_UP){
			performClick();
		}
		return true;
	}
	
	/**
	 * Only stores the listener; skipping super keeps the internal listener from init in place.
	 */
	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		this.srcPreparedListener = l; 
	}
	
	public void setVolume(float leftVolume, float rightVolume) {
		// Applied at once while the prepared player is playing or paused; otherwise the volume
		// is queued for the next onPrepared.
		if(this.isPlaying() || (player != null && getDuration() != -1)){
			player.setVolume(leftVolume, rightVolume);
		}else{
			left = leftVolume;
			right = rightVolume;
		}
	}
	
}
