/*
 * Plays a cloud-recorded video file in an OpenGL view. openVideoFile validates and stores cid, eid
 * and duration; with auto-play on, playback starts once a source is set and the surface exists,
 * opening a stream through Media with timed retries. When Media reports the stream CREATED, a
 * polling thread fetches the stream description and hands it to mDisplayHandler, which resizes the
 * view, sizes the renderer's decoder and starts audio. The renderer then pulls YUV frames through
 * onRenderData, decoded by the hardware decoder or by Media, and each frame's timestamp drives the
 * progress listener. liveStreamId is shared by all of these paths, and 0 means no open stream.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaCodecInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;
import com.taltavik.rvs.viewer.exception.IllegalParamException;

import java.io.IOException;

public class GLCloudVideoView extends AbstractMediaView implements MediaStreamStateCallback,
		GLMediaViewRender.RenderYUVFrame, AudioIOHandler.AuidoCallback {
	public static final int SUCCESS = 0;
	public static final int FAILED = 30001;
	public static final int WRONG_PARAMETER = 30002;
	public static final int UNKNOWN_ERROR = 30003;
	public static final int NOT_SUPPORT = 30004;
	public static final int NO_FILES = 30005;

	/**
	 * Stored by openVideoFile only after checkCid has rejected values <= 0; seek scales by it and
	 * setVideoPosition divides by it.
	 */
	protected int videoDuration;
	/**
	 * Audio format handed to Media once the stream description arrives: channel config 1, 16 bits
	 * per sample, 8000 Hz, and the live audio is resampled to that same rate.
	 */
	protected int channelConfig = 1;
	protected int bitsPerSample = 16;
	public int audioSampleRateInHz = 8000;
	/**
	 * Start at 640x480 and are replaced by the stream's real size in mDisplayHandler; onMeasure
	 * takes the aspect ratio from them.
	 */
	protected int videoWidth = DEFAULT_VIDEO_WIDTH;
	protected int videoHeight = DEFAULT_VIDEO_HEIGHT;

	/**
	 * Handle of the open stream, 0 when none; the polling thread, the render callback and the
	 * audio callbacks all read it.
	 */
	protected long liveStreamId;

	private String mCidLogStr;
	private boolean mSurfaceCreated;
	private byte[] mYUVBuffer;
	private boolean mEnableHardwareDecoder;
	private HardwareDecoder mHardwareDecoder;
	private byte[] mFrameData;
	/**
	 * Retry counter for openLiveStream; it goes back to 0 on success, on final failure and in
	 * stopPlayVideo.
	 */
	private int mLinkCount = 0;
	private int curTime;
	private Handler handler = new Handler();
	/**
	 * Bound to the main looper; message 0 is a delayed retry that increments mLinkCount and then
	 * calls openLiveStream again.
	 */
	private Handler mHandlerGL = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mLinkCount++;
				openLiveStream();
				break;
			default:
				break;
			}
		}
	};
	private static final int PCM_INPUT_SIZE = 2048;
	private static final int PCM_OUTPUT_SIZE = 320;
	private static final int GET_MEDIA_DATA = 8003;
	public static final int DEFAULT_VIDEO_WIDTH = 640;
	public static final int DEFAULT_VIDEO_HEIGHT = 480;
	/**
	 * With auto-play on, playback starts in whichever of surfaceCreated or openVideoFile runs
	 * second, because it needs both isSetSource and mSurfaceCreated.
	 */
	private boolean autoPlayVideo = true;
	protected long cid;
	protected String eid;
	private boolean isSetSource = false;
	/**
	 * Bound to the looper of the thread that constructs the view; it receives GET_MEDIA_DATA from
	 * the polling thread, so layout and audio setup run on that looper.
	 */
	private Handler mDisplayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (GET_MEDIA_DATA == msg.what) {
				AvsLog.e(GLCloudVideoView.class, "mDisplayHandler.handleMessage()", "get MediaDataDesc");
				
				MediaDataDesc desc = (MediaDataDesc) msg.obj;
				// Only a size change calls requestLayout, so onMeasure recomputes the aspect-fit
				// size for the new video.
				if (videoWidth != desc.getVideoWidth() ||
						videoHeight != desc.getVideoHeight()) {
					videoWidth = desc.getVideoWidth();
					videoHeight = desc.getVideoHeight();
					requestLayout();
				}

				glMediaViewRender.setStreamDecoder(desc.getVideoWidth(), desc.getVideoHeight());
				AvsLog.e(GLCloudVideoView.class, "mDisplayHandler.handleMessage()", "start to render...");
				
				// The reverse audio stream and the live audio are set to the same sample rate
				// before audio starts with the current play and record flags.
				media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz,
						channelConfig, bitsPerSample));
				
				media.resampleAudio(liveStreamId, audioSampleRateInHz);
				audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
			}
		};
	};
	private boolean mIsPlayAudio = true;
	private boolean mIsRecordAudio;
	protected GLMediaViewRender glMediaViewRender;
	protected Media media;
	protected Command command;
	private AudioIOHandler audioHanlder;
	private long revStreamId;
	private VideoPositionListener videoPositionListener;
	private LinkMediaStatusListener mLinkCameraStatusListener;

	public GLCloudVideoView(Context context) {
		super(context);
		init(context);
	}

	public GLCloudVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		AvsLog.i(GLCloudVideoView.class, "init()", "init start");
		
		// Requests an OpenGL ES 2.0 context; GLSurfaceView needs this before setRenderer.
		setEGLContextClientVersion(2);
		media = Viewer.getViewer().getMedia();
		command = Viewer.getViewer().getCommand();
		mHardwareDecoder = new HardwareDecoder();
		AvsLog.i(GLCloudVideoView.class, "init()", "init media command");
		
		// The renderer receives media and mDisplayHandler, and this view as its frame source
		// through onRenderData.
		glMediaViewRender = new GLMediaViewRender(context, 0, media, mDisplayHandler);
		glMediaViewRender.setGLMediaView(this);
		glMediaViewRender.setYuvDataRender(this);
		setRenderer(glMediaViewRender);
		AvsLog.i(GLCloudVideoView.class, "init()", "init GLMediaViewRender");
		
		// A shared audio handler instance; this view registers itself for the PCM input and output
		// callbacks.
		audioHanlder = AudioIOHandler.getInstance(context);
		audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
		AvsLog.i(GLCloudVideoView.class, "init()", "init AudioIOHandler");
		
		AvsLog.i(GLCloudVideoView.class, "init()", "init end");
	}

	public void autoPlayVideo(boolean open) {
		autoPlayVideo = open;
	}

	public void playVideo() {
		AvsLog.i(GLCloudVideoView.class, "playVideo()", "start to play video");
		
		// Notifies the link listener first, then opens the stream; a failed open schedules retries
		// on mHandlerGL instead of blocking.
		startLink();
 		openLiveStream();
	}

	public void stopPlayVideo() {
		AvsLog.i(GLCloudVideoView.class, "stopPlayVideo()", "start to stop Play Video");
		
		// Teardown runs in this order: reverse audio, audio I/O, live stream, hardware decoder.
		if (revStreamId != 0) {
			media.stopRevAudioStream(revStreamId);
			revStreamId = 0;
		}
		audioHanlder.releaseAudio();
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
			liveStreamId = 0;
		}
		
		if (mEnableHardwareDecoder) {
			mHardwareDecoder.stop();
		}
		
		// Removing message 0 cancels a pending retry, so no stream is reopened after stop.
		mLinkCount = 0;
		mHandlerGL.removeMessages(0);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		super.surfaceCreated(holder);
		media.addMediaStreamStateCallback(this);
		// Plays only if openVideoFile has already set a source; otherwise openVideoFile starts
		// playback itself because mSurfaceCreated is now true.
		if (autoPlayVideo && isSetSource) {
			playVideo();
		}
		mSurfaceCreated = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		super.surfaceDestroyed(holder);
		media.removeMediaStreamStateCallback(this);
		// Auto-play ties the stream's lifetime to the surface; with auto-play off the caller must
		// call stopPlayVideo.
		if (autoPlayVideo) {
			stopPlayVideo();
		}
		mSurfaceCreated = false;
	}

	/**
	 * Checks run in this order: cid > 0, eid non-null, eid non-empty, time range > 0. A bad time
	 * range also throws IllegalCidException, and a bad eid throws NullPointerException.
	 */
	private void checkCid(long cid, String eid, int videoTimeRange) throws IllegalCidException, IllegalCameraIndexException {
		String illegalCid = "please check your cid, it must be numbers and > 0!";
		if (cid <= 0)
			throw new IllegalCidException(illegalCid);
		if (eid == null)
			throw new NullPointerException("eid should not be null!");
		if ("".equals(eid))
			throw new NullPointerException("eid should not be blank!");
		if (videoTimeRange <= 0)
			throw new IllegalCidException("video time range need > 0");
	}

	public void openVideoFile(long cid, String eid, int videoDuration) {
		checkCid(cid, eid, videoDuration);
		AvsLog.i(GLCloudVideoView.class, "openVideoFile()", "start to openVideoFile");
		
		this.cid = cid;
		this.eid = eid;
		this.videoDuration = videoDuration;
		mCidLogStr = "[CID:" + cid + "]";
		if (mSurfaceCreated && autoPlayVideo) {
			playVideo();
		}
		// Set after the optional start, so surfaceCreated can begin playback later if the surface
		// was not ready yet.
		isSetSource = true;
	}

	/**
	 * Maps a percentage to videoDuration * progress / 100000 with integer division; for example,
	 * videoDuration 60000 and progress 50 give 3000000 / 100000 = 30, which is passed to
	 * seekStream.
	 */
	public void seek(int progress) {
		if (progress < 0 || progress > 100)
			throw new IllegalParamException("progress is " + progress + ", not in [0, 100]");
		if (liveStreamId > 0) {
			media.seekStream(liveStreamId, videoDuration * progress / (100 * 1000));
		} else {
			AvsLog.i(GLCloudVideoView.class, "seek()", mCidLogStr + "no valid liveStreamId");
		}
	}

	/**
	 * Protected and non-final, so a subclass can override it to open another kind of stream; here
	 * it opens the cloud record file for cid and eid.
	 */
	protected long getLiveStream() {
		return media.openCloudRecordFileStream(cid, eid);
	}
	
	/**
	 * Starting from a count of 0, a zero id schedules a retry every 5000 ms until mLinkCount
	 * reaches 10. That is one first try plus ten retries, about 50 seconds in all.
	 */
	private void openLiveStream() {
		if (liveStreamId > 0) {
			media.closeStream(liveStreamId);
		}
		liveStreamId = getLiveStream();
		AvsLog.i(GLCloudVideoView.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
		if (liveStreamId == 0 && mLinkCount < 10) {
			mHandlerGL.sendEmptyMessageDelayed(0, 5000);
		} else {
			// After the last retry a zero id reports OPEN_LIVE_STREAM_FAIL; the renderer gets the
			// id either way, a real one or 0.
			if (liveStreamId == 0)
				linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
			mLinkCount = 0;
			glMediaViewRender.setLiveStreamId(liveStreamId);
		}
	}

	@Override
	public void onMediaStreamState(long streamId, MediaStreamState streamState) {
		AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()", "streamId = " + streamId + ", streamState = "
				+ streamState);
		
		// Only the current stream's CREATED state matters. Its description is polled every 10 ms
		// on a new thread until non-null, then handed to mDisplayHandler; the polling ends when
		// the stream changes or closes, or when the thread is interrupted.
		if (streamId == liveStreamId && streamState == MediaStreamState.CREATED) {
			final long pollStreamId = streamId;
			new Thread(new Runnable() {
				@Override
				public void run() {
					MediaDataDesc desc = null;
					AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()",
							mCidLogStr + "start to get media data desc...");
					while (desc == null && liveStreamId == pollStreamId) {
						if (null != media) {
							desc = media.getStreamDesc(liveStreamId);
						}

						if (desc == null) {
							try {
								Thread.sleep(10);
							} catch (InterruptedException e) {
								AvsLog.e(GLCloudVideoView.class, "onMediaStreamState()", mCidLogStr + e.toString());
								return;
							}
						} else {
							AvsLog.i(GLCloudVideoView.class, "onMediaStreamState()", mCidLogStr
									+ "get media data desc.");
							
							Message message = Message.obtain();
							message.obj = desc;
							message.what = GET_MEDIA_DATA;
							mDisplayHandler.sendMessage(message);
							break;
						}
					}
				}
			}).start();
		}
	}
	
	/**
	 * Allows hardware decoding only on API level 16 or later, and stores and returns that flag.
	 */
	private boolean enableHardwareDecoder() {
		if (Build.VERSION.SDK_INT >= 16) {
			mEnableHardwareDecoder = true;
		} else {
			mEnableHardwareDecoder = false;
		}
		
		return mEnableHardwareDecoder;
	}
	
	/**
	 * A color format of -1 after start, or an IOException, clears the flag, so onRenderData takes
	 * the Media decoding path instead.
	 */
	private void startHardwareDecoder() {
		try {
			mHardwareDecoder.start(videoWidth, videoHeight);
			if (-1 == mHardwareDecoder.getCurrentColorFormat()) {
				mEnableHardwareDecoder = false;
			} else {
				mEnableHardwareDecoder = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
			mEnableHardwareDecoder = false;
		}
	}

	/**
	 * Scales 0–255 components to the 0–1 floats OpenGL uses; for example, 255 becomes 1.0 and 51
	 * becomes 0.2.
	 */
	public void setBackgroundColor(int r, int g, int b, int a) {
		glMediaViewRender.setBackgroundColor(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
	}

	/**
	 * mIsPlayAudio is also passed to startAudio in mDisplayHandler, so muting before the
	 * description arrives starts audio with this flag false.
	 */
	public void soundOff() {
		audioHanlder.pauseAudioPlay();
		mIsPlayAudio = false;
	}

	public void soundOn() {
		audioHanlder.resumeAudioPlay();
		mIsPlayAudio = true;
	}

	public boolean isSoundOn() {
		return mIsPlayAudio;
	}

	public void setVideoRenderType(VideoRenderType type) {
		glMediaViewRender.setVideoRenderType(type);
	}

	public void setOnLinkCameraStatusListener(LinkMediaStatusListener mLinkCameraStatusListener) {
		this.mLinkCameraStatusListener = mLinkCameraStatusListener;
	}

	/**
	 * Each link hook forwards to the listener when one is set and does nothing otherwise.
	 */
	@Override
	void startLink() {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.startToLink();
		}

	}

	@Override
	void linkSucces() {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.linkSucces();
		}
	}

	@Override
	void linkFailed(LinkCameraError error) {
		if (mLinkCameraStatusListener != null) {
			mLinkCameraStatusListener.linkFailed(error);
		}
	}

	@Override
	void setRenderPostion(int left, int top, int Width, int Height) {
		
	}

	/**
	 * Fills the renderer's Y, U and V arrays and width_height, and returns the frame's timestamp.
	 */
	@Override
	public int onRenderData(byte[] yData, byte[] uData, byte[] vData, int[] width_height) {
		int pts;
		if (mEnableHardwareDecoder) {
			ReadVideoInfo videoInfo = media.getVideoData(liveStreamId, mFrameData);
		
			if (videoInfo.getDataLength() > 0) {
				int readYUVSize = mHardwareDecoder.decodeH264Frame(mFrameData, (int) videoInfo.getDataLength(), videoInfo.getTimestamp(), mYUVBuffer);
				if (readYUVSize > 0) {
					// A YUV 4:2:0 frame is 2/3 luma and 1/6 for each chroma plane; for example,
					// 640x480 gives 460800 bytes, so yLen is 307200 and uvLen is 76800.
					int yLen = 2 * readYUVSize / 3;
					int uvLen = readYUVSize / 6;
					System.arraycopy(mYUVBuffer, 0, yData, 0, yLen);
					// Semi-planar output interleaves U and V bytes after the luma, so they are
					// split by even and odd offsets; otherwise U and V are copied as consecutive
					// planes.
					if (mHardwareDecoder.getCurrentColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
						for (int i = 0; i < uvLen; i++) {
							uData[i] = mYUVBuffer[yLen + i * 2];
							vData[i] = mYUVBuffer[yLen + i * 2 + 1];
						}
					} else {
						System.arraycopy(mYUVBuffer, yLen, uData, 0, uvLen);
						System.arraycopy(mYUVBuffer, yLen + uvLen, vData, 0, uvLen);
					}

					width_height[0] = videoWidth;
					width_height[1] = videoHeight;
				}
			}
			
			// The timestamp is taken and reported even when no frame was decoded this call.
			pts = (int) videoInfo.getTimestamp();
			setVideoPosition(pts);
		} else {
			// Media decodes straight into the arrays and returns the pts; the value 999 is
			// reported as TRIAL_TIME_OUT.
			pts = media.getVideoDecodedData(liveStreamId, yData, uData, vData, width_height);
			setVideoPosition(pts);
			if (999 == pts)
				linkFailed(LinkCameraError.TRIAL_TIME_OUT);
		}
		
		return pts;
	}
	
	/**
	 * Negative positions are skipped. The listener runs on the thread that built the view and
	 * reads curTime when the post runs; for example, curTime 30000 with videoDuration 60000 gives
	 * 50.
	 */
	private void setVideoPosition(int pos) {
		if (pos >= 0) {
			curTime = pos;
			if (videoPositionListener != null)
				handler.post(new Runnable() {
					@Override
					public void run() {
						videoPositionListener.onVideoPositionChange(curTime * 100 / videoDuration);
					}
				});
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Example: the default 640x480 inside an AT_MOST 2000x900 parent gives originRatio 1.333
		// below maxRatio 2.22, so height is 900 and width is 900 × 1.333 = 1200; when both specs
		// are EXACTLY, both maxima are kept.
		int maxWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
		int maxHeight = measureMaxDimension(videoHeight, heightMeasureSpec);
		boolean useMaxWith = (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
		boolean useMaxHeight = (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY);

		float originRatio = (float) videoWidth / videoHeight;
		float maxRatio = (float) maxWidth / maxHeight;

		int width = maxWidth;
		int height = maxHeight;

		if (originRatio > maxRatio) {
			width = maxWidth;
			height = useMaxHeight ? maxHeight : (int) (width / originRatio);
		} else if (originRatio < maxRatio) {
			height = maxHeight;
			width = useMaxWith ? maxWidth : (int) (height * originRatio);
		}

		setMeasuredDimension(width, height);
		AvsLog.e(GLCloudVideoView.class, "onMeasure()" + "view size = (" + width + ", " + height + ")");
	}
	
	/**
	 * EXACTLY and AT_MOST both yield the spec size; UNSPECIFIED falls back to the video dimension.
	 */
	private int measureMaxDimension(int defaultSize, int measureSpec) {
		int result = defaultSize;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		}
		
		return result;
	}

	/**
	 * Needs existing layout params, so the view must already be in a parent or have been given
	 * params.
	 */
	public void setSufaceViewSize(int w, int h) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = w;
		lp.height = h;
		setLayoutParams(lp);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Pulls decoded audio of the live stream into pcm when the audio handler asks for playback
	 * data.
	 */
	@Override
	public int onPcmInput(short[] pcm, int length) {
		return media.getAudioDecodedData(liveStreamId, pcm);
	}

	/**
	 * Pushes captured PCM to the reverse audio stream that mDisplayHandler configured.
	 */
	@Override
	public void onPcmOutput(short[] pcm, int length) {
		media.writeRevAudioStreamData(pcm, length);
	}
	
	/**
	 * The listener receives the percentages that setVideoPosition computes.
	 */
	public void setVideoPositionListener(VideoPositionListener l){
		this.videoPositionListener = l;
	}

	/**
	 * Callback interface for Video Player's position changes.<br>
	 * <br>
	 * Usage: Implement this interface in the following steps.<br>
	 * 1. Implement a callback listener that conforms to this interface. Be sure to implement the
	 * Overridden onVideoPositionChange method.<br>
	 * 2. Call #setVideoPositionListener(VideoPositionListener) to register the listener, which is
	 * notified when the playing position of the video changes.<br>
	 * 3. When the caller receives a notification of the video player's change location, the
	 * current progress is easily obtained.
	 */
	public interface VideoPositionListener {
		/**
		 * Calls when the current video progress changes.<br>
		 * 
		 * @param progress
		 *          Current video progress [0-100]
		 */
		void onVideoPositionChange(int progress);
	}

	/**
	 * Receives the link events that startLink, linkSucces and linkFailed forward.
	 */
	public interface LinkMediaStatusListener {
		void startToLink();

		void linkSucces();

		/**
		 * 
		 * @param errorType
		 *          失败类型
		 */
		void linkFailed(LinkCameraError errorType);
	}
}
