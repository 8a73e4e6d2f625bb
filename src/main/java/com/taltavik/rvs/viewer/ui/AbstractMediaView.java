/*
 * Base OpenGL surface view that declares package-private link hooks for start, success and failure
 * (with a LinkCameraError reason) and a render-position hook, so only subclasses in this package
 * implement them. It also defines the video scaling modes the renderer accepts.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Abstract base class for All Media Views.
 */
public abstract class AbstractMediaView extends GLSurfaceView{
		
	abstract void startLink();
	abstract void linkSucces();	
	/**
	 * 
	 * @param reason 连接失败的原因
	 */
	abstract void linkFailed(LinkCameraError reason);
	public enum LinkCameraError{
		NO_CAMERA_INFO,
		AUDIO_INIT_ERROR,
		OPEN_LIVE_STREAM_FAIL,
		TRIAL_TIME_OUT,
		LIVE_STREAM_CLOSED
	}
	
	abstract void setRenderPostion(int left,int top,int Width,int Height);
	
	public AbstractMediaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AbstractMediaView(Context context) {
		super(context);
	}


	public enum VideoRenderType {
	 FIT_CENTER, FIT_XY, FIT_XY_WITH_RATIO
	};
}
