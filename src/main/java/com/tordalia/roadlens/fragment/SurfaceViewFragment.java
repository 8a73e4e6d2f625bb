/*
 * Plays the video at a URL handed to the fragment as its serializable argument, rendering it onto
 * a SurfaceView through a MediaPlayer. The player's life follows the surface: a new one is created
 * and prepared asynchronously in surfaceCreated, resized once the video size is known, and stopped
 * and released in surfaceDestroyed.
 */
package com.tordalia.roadlens.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tordalia.roadlens.R;

public class SurfaceViewFragment extends BaseFragment implements SurfaceHolder.Callback {
	String playUrl;
	SurfaceView surface;
	MediaPlayer player;
	SurfaceHolder surfaceHolder;
	SurfaceView surfaceView;
	private final int mHeight = 600;
	private final int mWidth = 600;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The URL must be read here, because surfaceCreated parses it when the surface comes up.
		playUrl = (String) getSerializable();
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.roadlens_test_surface_view, null);
        surfaceView = (SurfaceView) view.findViewById(R.id.sv);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);// 为SurfaceHolder添加回调
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The buffer stays at 320×480 until the video reports its real size.
		surfaceHolder.setFixedSize(320, 480);
		return view;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A fresh player per surface creation, matched by the release in surfaceDestroyed.
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setDisplay(surfaceHolder);// 设置视频显示到surfaceview
		try {

			player.setDataSource(getActivity(), Uri.parse(playUrl));
			// Preparation runs asynchronously; playback starts once the listener reports the
			// source is ready.
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});

			player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {

				@Override
				public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
					// The cast requires the SurfaceView's parent to be a LinearLayout.
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) surfaceView.getLayoutParams();
					int videoWidth = width;
					int videoHeight = height;

					 // Only the width follows the video; the height is fixed, e.g. a 1280×720
					 // video gives a 1280×600 view.
					 videoHeight = 600;
					
					lp.width = videoWidth;
					lp.height = videoHeight;

					surfaceView.setLayoutParams(lp);
					surfaceHolder.setFixedSize(lp.width, lp.height);
					mp.start();
				}
			});
			player.prepareAsync();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        // stop is called only while playing; release always follows.
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
	}

}
