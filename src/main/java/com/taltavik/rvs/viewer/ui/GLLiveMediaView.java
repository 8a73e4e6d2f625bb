/*
 * Shows a remote camera's live stream on an OpenGL ES 2 surface and also plays its audio, sends
 * talk-back audio, records, captures stills and sends camera commands. Binding a cid, or the
 * surface being created, opens a broadcast stream through the shared Media object, retrying every
 * 5 seconds when it fails. When that stream reports CREATED, a background thread polls for its
 * description and posts it to mDisplayHandler, which sizes the renderer's decoder and starts
 * audio. The renderer then pulls each frame through onRenderData, either hardware-decoding raw
 * H.264 or copying software-decoded YUV. Camera commands go through the shared Command object, and
 * their results are matched back by request id in onCmdRequestStatus.
 */
package com.taltavik.rvs.viewer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import com.taltavik.rvs.audio.AudioIOHandler;
import com.taltavik.rvs.internal.AvsLog;
import com.taltavik.rvs.viewer.Command;
import com.taltavik.rvs.viewer.Media;
import com.taltavik.rvs.viewer.Viewer;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.bean.ReadVideoInfo;
import com.taltavik.rvs.viewer.callback.CommandCallback;
import com.taltavik.rvs.viewer.callback.CustomDataRecvCallback;
import com.taltavik.rvs.viewer.callback.MediaStreamStateCallback;
import com.taltavik.rvs.viewer.codec.AudioType;
import com.taltavik.rvs.viewer.constant.CameraRotateType;
import com.taltavik.rvs.viewer.constant.MediaStreamState;
import com.taltavik.rvs.viewer.exception.IllegalCameraIndexException;
import com.taltavik.rvs.viewer.exception.IllegalCidException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements the stream-state, gesture, command, custom-data, render and audio callbacks so that
 * Media, Command, the renderer and the audio handler all call back into this one instance.
 */
public class GLLiveMediaView extends AbstractMediaView implements
    MediaStreamStateCallback, GestureDetector.OnGestureListener, CommandCallback,
    CustomDataRecvCallback,  GLMediaViewRender.RenderYUVFrame,
    AudioIOHandler.AuidoCallback {

  private static final String TAG = GLLiveMediaView.class.getSimpleName();

  /** camera开启失败 */
  public static final int FAILED = 1001 + 29000;

  /** 错误的输入参数 */
  public static final int WRONG_PARAMETER = 1002 + 29000;

  /** 未知错误 */
  public static final int UNKNOWN_ERROR = 1003 + 29000;

  /** 操作成功 */
  public static final int SUCCESS = 0;

  /** 不支持 */
  public static final int NOT_SUPPORT = 1004 + 29000;

  /** 当前没有音频或视频文件 */
  public static final int NO_FILES = 1005 + 29000;

  /**
   * onMeasure uses these defaults for the aspect ratio until bindCid supplies the real size;
   * bindCid requests a new layout only when the size differs from 640x480.
   */
  public static final int DEFAULT_VIDEO_WIDTH = 640;
  public static final int DEFAULT_VIDEO_HEIGHT = 480;

  protected  Media media;
  protected  Command command;

  protected GLMediaViewRender glMediaViewRender;
  private AudioIOHandler audioHanlder;

  protected long cid; // 摄像头CID
  protected int streamId; // 流ID
  protected long liveStreamId; // 直播流ID
  /**
   * A nonzero value means a talk-back stream is open; it is reset to 0 whenever that stream is
   * stopped.
   */
  private long revStreamId; // 对讲流ID
  private String mCidLogStr; // 例如打印“[CID:10010]”共用


  /**
   * The what code for the message the polling thread posts to mDisplayHandler once a stream
   * description is available.
   */
  private final static int GET_MEDIA_DATA = 8003;// 获得媒体流编码信息

  protected int cameraIndex;

  private boolean mSoundOut;

  /**
   * Both sizes are handed to setAuidoCallback in init as the input and output PCM buffer sizes.
   */
  private static final int PCM_INPUT_SIZE = 2048;
  private static final int PCM_OUTPUT_SIZE = 320;
  /**
   * This format (PCM16, 8000 Hz, 16 bits) both describes the outgoing talk-back stream and sets
   * the rate the live stream's audio is resampled to.
   */
  protected int channelConfig = 1;
  protected int bitsPerSample = 16;
  public int audioSampleRateInHz = 8000;

  private  Context mContext;

  private boolean mIsRecordingVideo;
  private String mRecordVideoPath = "";

  private boolean mSurfaceCreated;

  private GestureDetector mGestureDetector;
  private boolean mEnableGestureMoveIPCamera = false;

  /**
   * Each field holds the request id returned by the latest command of its kind. A newer call
   * overwrites it, so only the latest request's status reaches its callback.
   */
  private long mFlipCameraCommand = 0;
  private long mChangeQulityCommand = 0;
  private long mSwitchFontRearCameraCommand = 0;
  private long mToggleCameraFlashCommand = 0;

  protected int videoWidth = DEFAULT_VIDEO_WIDTH;
  protected int videoHeight = DEFAULT_VIDEO_HEIGHT;

  /**
   * Set only by startHardwareDecoder or enableHardwareDecoder, and read on every frame in
   * onRenderData to pick the decode path.
   */
  private boolean mEnableHardwareDecoder;
  private HardwareDecoder mHardwareDecoder;

  /**
   * Allocated in bindCid at width*height*3/2 bytes, e.g. 460800 for 640x480, to hold one decoded
   * YUV 4:2:0 frame.
   */
  private byte[] mYUVBuffer;

  /**
   * Allocated in bindCid at width*height bytes, e.g. 307200 for 640x480, to receive one compressed
   * frame from Media.getVideoData.
   */
  private byte[] mFrameData;

  private CustomCommandResultCallback mCustomCommandResultCallback;
  private FlipCammeraResultCallback mFlipCammeraResultCallback;
  private ChangeQulityResultCallback mChangeQulityResultCallback;
  private SwitchFrontRearCameraResultCallback mSwitchFrontRearCameraResultCallback;
  private ToggleCameraFlashResultCallback mToggleCameraFlashResultCallback;

  private int mLowStreamId; // 低清晰度streamId
  private int mHightStreamId; // 高清晰度streamId
  private LinkCameraStatusListener mLinkCameraStatusListener;
  private RenderPostionCallBack mRenderPostionCallBack;

  public interface CustomCommandResultCallback {
    void onResult(String customCommand);
  }

  public interface FlipCammeraResultCallback {
    void onResult(int errorCode);
  }

  public interface ChangeQulityResultCallback {
    void onResult(int errorCode);
  }

  public interface SwitchFrontRearCameraResultCallback {
    void onResult(int errorCode);
  }

  public interface ToggleCameraFlashResultCallback {
    void onResult(int errorCode);
  }

  public interface LinkCameraStatusListener {
    void startToLink();
    void linkSucces();
    void linkFailed(LinkCameraError linkCameraError);
  }

  public interface RenderPostionCallBack{
    void setRenderPos(int l,int t,int w,int h);
    void onTapup();
  }

  public GLLiveMediaView(Context context) {
    super(context);
    init(context);
  }

  public GLLiveMediaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * The client version is set before setRenderer, as GLSurfaceView requires. mDisplayHandler is a
   * field initializer, so it already exists when it is passed to the renderer here.
   */
  private void init(Context context) {
    mContext = context;

    this.setEGLContextClientVersion(2);

    media = Viewer.getViewer().getMedia();
    command = Viewer.getViewer().getCommand();
    // This view registers itself for command results and custom data on the shared Command object.
    command.setCmdCallback(this);
    command.setCustomDataRecvCallback(this);

    mHardwareDecoder = new HardwareDecoder();

    glMediaViewRender = new GLMediaViewRender(context, 0,media,mDisplayHandler);
    glMediaViewRender.setYuvDataRender(this);
    setRenderer(glMediaViewRender);

    mGestureDetector = new GestureDetector(context, this);
    audioHanlder = AudioIOHandler.getInstance(mContext);
    audioHanlder.setAuidoCallback(this, PCM_INPUT_SIZE, PCM_OUTPUT_SIZE);
  }

  /**
   * When true, surface creation, surface destruction and bindCid open and close the stream
   * automatically; when false, the caller must call openLiveVideo and closeLiveVideo.
   */
  private boolean autoOpenLiveVideo = true;

  public void autoOpenLiveVideo(boolean open) {
    autoOpenLiveVideo = open;
  }

  /**
   * startLink notifies the listener and resets its once-only flags before the stream is opened, so
   * the success or failure of this attempt can be reported again.
   */
  public void openLiveVideo() {
    startLink();
    openLiveStream();
  }

  /**
   * Tears down in order: the talk-back stream, the audio, the live stream and the hardware
   * decoder. It then resets the retry state.
   */
  public void closeLiveVideo() {
    // 退出释放对讲流
    if (revStreamId != 0) {
      media.stopRevAudioStream(revStreamId);
      revStreamId = 0;
    }
    audioHanlder.releaseAudio();
    // 退出取消所有码流订阅
    if (liveStreamId > 0) {
      media.closeStream(liveStreamId);
      liveStreamId = 0;
    }

    if (mEnableHardwareDecoder) {
      mHardwareDecoder.stop();
    }

    mLinkCount = 0;
    // Cancels any pending 5-second retry, so a delayed openLiveStream cannot reopen the stream
    // after it was closed.
    mHandlerGL.removeMessages(0);
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    super.surfaceCreated(holder);
    // Registered before the stream is opened, so the new stream's CREATED event can reach
    // onMediaStreamState.
    media.addMediaStreamStateCallback(this);
    if (autoOpenLiveVideo) {
      openLiveVideo();
    }
    // Set only after the open attempt. A cid bound before this point is therefore opened here
    // rather than in bindCid.
    mSurfaceCreated = true;
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    super.surfaceDestroyed(holder);
    media.removeMediaStreamStateCallback(this);
    if (autoOpenLiveVideo) {
      closeLiveVideo();
    }
    mSurfaceCreated = false;
  }

  /**
   * Validates the cid and camera index, sizes the frame buffers for the given video size, and
   * starts the hardware decoder if enabled. It then applies the binding through the private
   * overload.
   */
  public void bindCid(long cid, int cameraIndex, int videoWidth, int videoHeight) {
    this.cid = cid;
    // Throws for cid <= 0 or cameraIndex < 0 before any buffer is allocated.
    checkCid(cid, cameraIndex);

    this.videoWidth = videoWidth;
    this.videoHeight = videoHeight;

    AvsLog.i(GLLiveMediaView.class, "bindCid()", "video size = (" + this.videoWidth + ", " + this.videoHeight + ")");

    if (this.videoWidth != DEFAULT_VIDEO_WIDTH || this.videoHeight != DEFAULT_VIDEO_HEIGHT) {
      requestLayout();
    }

    mFrameData = new byte[this.videoWidth * this.videoHeight];
    mYUVBuffer = new byte[this.videoWidth * this.videoHeight * 3 / 2];

    if (mEnableHardwareDecoder) {
      startHardwareDecoder();
    }

    // Passes the current streamId field, so binding keeps whatever stream id is already set.
    bindCid(cid, cameraIndex, streamId);
  }

  /**
   * For example, cid 0 raises IllegalCidException and cameraIndex -1 raises
   * IllegalCameraIndexException; cameraIndex 0 is accepted.
   */
  private void checkCid(long cid, int cameraIndex) throws IllegalCidException, IllegalCameraIndexException {
    if (cid <= 0) {
      String e = "please check your cid, it must be numbers and > 0!";
      throw new IllegalCidException(e);
    }

    if (cameraIndex < 0) {
      String e = "cameraIndex must >= 0";
      throw new IllegalCameraIndexException(e);
    }
  }

  private void bindCid(long cid, int cameraIndex, int streamId) {
    this.cid = cid;
    mCidLogStr = "[CID:" + cid + "]";
    this.cameraIndex = cameraIndex;
    this.streamId = streamId;

    // 只有surfaceView已经创建,并且可以自动打开流的情况,才打开绑定cid时打开流
    if (mSurfaceCreated && autoOpenLiveVideo){
     openLiveVideo();
    }

  }

    /**
     * Counts retries of openLiveStream. It is reset to 0 after a final outcome and by
     * closeLiveVideo.
     */
    private int mLinkCount = 0;
    /**
     * Does nothing while a stream is already open. An id of exactly 0 is a failure: before the
     * 10th retry it schedules another try in 5 s; after that it reports OPEN_LIVE_STREAM_FAIL.
     * Counting through, the first call plus 10 retries makes 11 attempts over about 50 seconds.
     * The final id, even 0, is then passed to the renderer.
     */
    private void openLiveStream() {
        if (liveStreamId <= 0) {
            liveStreamId = media.openBroadCastStream(String.valueOf(cid));
            AvsLog.i(GLLiveMediaView.class, "openLiveStream()", mCidLogStr + "get liveStreamId = " + liveStreamId);
            if (0 == liveStreamId && mLinkCount < 10) {
                mHandlerGL.sendEmptyMessageDelayed(0, 5000);
                return;
            }

            if (0 == liveStreamId){
                linkFailed(LinkCameraError.OPEN_LIVE_STREAM_FAIL);
            }

            mLinkCount = 0;
            glMediaViewRender.setLiveStreamId(liveStreamId);
        }
    }

    /**
     * Bound to the main looper, so retries always run on the main thread, whatever thread made the
     * first call.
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

  @Override
  public void onMediaStreamState(long streamId, MediaStreamState streamState) {
    // start audio
    if (streamId == liveStreamId && streamState == MediaStreamState.CREATED) {
      // getStreamDesc is polled every 10 ms on a separate thread until it returns a description,
      // so the callback thread is never blocked. The loop ends when the live stream changes or
      // closes, or when the thread is interrupted.
      final long pollStreamId = streamId;
      new Thread(new Runnable() {
        @Override
        public void run() {
          MediaDataDesc tmp = null;
          AvsLog.i(GLLiveMediaView.class, "onMediaStreamState()", mCidLogStr + "start to get media data desc...");
          // The loop also ends once liveStreamId changes from the id that triggered it, so a poll
          // for a closed or replaced stream stops by itself.
          while (tmp == null && liveStreamId == pollStreamId) {
            if (media != null) {
              tmp = media.getStreamDesc(liveStreamId);
            }

            if (tmp == null) {
              try {
                Thread.sleep(10);
              } catch (InterruptedException e) {
                AvsLog.e(GLLiveMediaView.class, "onMediaStreamState()", mCidLogStr + e.toString());
                return;
              }
            } else {
              AvsLog.i(GLLiveMediaView.class, "onMediaStreamState()", mCidLogStr + "get media data desc.");
              // The description is posted rather than applied here, so renderer and audio setup
              // run on the handler's thread instead of this polling thread.
              Message msg = Message.obtain();
              msg.obj = tmp;
              msg.what = GET_MEDIA_DATA;
              mDisplayHandler.sendMessage(msg);
              break;
            }
          }
        }
      }).start();
    } else if (streamId == liveStreamId && streamState == MediaStreamState.CLOSED) {
      // Closing the current live stream is reported as LIVE_STREAM_CLOSED, at most once per link
      // attempt.
      linkFailed(LinkCameraError.LIVE_STREAM_CLOSED);
    }
  }

  /**
   * Returns true from API level 16 and false below it, storing the same value in
   * mEnableHardwareDecoder.
   */
  private boolean enableHardwareDecoder() {
    int sdkInt = Build.VERSION.SDK_INT;
    if (sdkInt >= 16) {
      mEnableHardwareDecoder = true;
    } else {
      mEnableHardwareDecoder = false;
    }

    return mEnableHardwareDecoder;
  }

  /**
   * A color format of -1 after start, or an IOException, disables hardware decoding, so
   * onRenderData falls back to the software path.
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
   * Scales 0–255 channel values to the 0–1 floats the renderer takes; for example, 128 becomes
   * about 0.502.
   */
  public void setBackgroundColor(int r, int g, int b, int a) {
    glMediaViewRender.setBackgroundColor((float) r / 255, (float) g / 255, (float) b / 255, (float) a / 255);
  }

  /**
   * Read when audio starts in mDisplayHandler, so a choice made before the stream is ready still
   * applies at start.
   */
  private boolean mIsPlayAudio = true; //是否播放视频中的声音，由用户控制
  private boolean mIsRecordAudio; //是否发送对讲声音，由用户控制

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

  /**
   * Resumes recording, then opens the talk-back stream; its id is kept so that stopSendRevAudio or
   * closeLiveVideo can close it.
   */
  public void startSendRevAudio() {
    audioHanlder.resumeAudioRecord();
    revStreamId = media.startRevAudioStream(cid);
    mIsRecordAudio = true;
  }

  public void stopSendRevAudio() {
    audioHanlder.pauseAudioRecord();
    if (revStreamId != 0) {
      media.stopRevAudioStream(revStreamId);
      revStreamId = 0;
    }
    mIsRecordAudio = false;
  }

  public boolean isSendRevAudio() {
    return mIsRecordAudio;
  }

  /**
   * Null or empty paths throw NullPointerException, and an existing file at the path is deleted
   * first. The recording flag and path are set even if startLocalRecord fails or throws; any
   * exception is caught and the method returns false.
   */
  public boolean startRecordVideo(String path) {
    if (path == null) {
      throw new NullPointerException("path should not be null!");
    }

    if ("".equals(path)) {
      throw new NullPointerException("invalid path!");
    }

    File file = new File(path);
    if (file.exists()) {
      file.delete();
    }

    boolean result = false;
    mIsRecordingVideo = true;
    mRecordVideoPath = path;
    try {
      result = media.startLocalRecord(liveStreamId, path);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // An I-frame is requested for the bound camera and stream after every start attempt, whatever
    // its result.
    command.forceIFrame(cid, cameraIndex, streamId);

    return result;
  }
  
  /**
   * Broadcasts the media-scanner scan action with a file URI, so the new file gets indexed by the
   * system.
   */
  private void refreshContent(String path) {
    Uri localUri = Uri.parse("file://" + path);
    final Intent locationIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
    getContext().sendBroadcast(locationIntent);
  }

  /**
   * The media scan runs only when stopping succeeds, but the recording flag is cleared in either
   * case.
   */
  public boolean stopRecordVideo() {
    boolean result = media.stopLocalRecord(liveStreamId);

    if (result) {
      refreshContent(mRecordVideoPath);
    }

    mIsRecordingVideo = false;

    return result;
  }

  public boolean isRecordingVideo() {
    return mIsRecordingVideo;
  }

  /**
   * Stores the callback and the request id; the status arrives later through onCmdRequestStatus.
   */
  public void toggleCameraFlash(ToggleCameraFlashResultCallback result) {
    mToggleCameraFlashResultCallback = result;
    mToggleCameraFlashCommand = command.switchTorch(cid, cameraIndex);
  }

  public void switchFrontRearCamera(SwitchFrontRearCameraResultCallback result) {
    mSwitchFrontRearCameraResultCallback = result;
    mSwitchFontRearCameraCommand = command.switchFrontRearCamemar(cid);
  }

  public void flipCamera(FlipCammeraResultCallback result) {
    mFlipCammeraResultCallback = result;
    mFlipCameraCommand = command.cameraRotate(cid, cameraIndex, CameraRotateType.BOTH);
  }

  /**
   * Each invalid path throws NullPointerException, including one not ending in .jpg; the check
   * ignores case, so "a.JPG" passes. Returns true once the renderer has written to the stream, and
   * the stream is flushed and closed in finally.
   */
  public boolean takeCapture(String picturePath) {
    if (picturePath == null) {
      throw new NullPointerException("picturePath should not be null!");
    }

    if ("".equals(picturePath)) {
      throw new NullPointerException("invalid picturePath!");
    }

    if (!picturePath.toLowerCase().endsWith(".jpg")) {
      throw new NullPointerException("picturePath should end with .jpg !");
    }
    
    boolean result = false;
    File file = new File(picturePath);
    FileOutputStream output =null;
    try {
      output =new FileOutputStream(file);
      glMediaViewRender.rawByteArray2RGBABitmap2( output);
      refreshContent(picturePath);
      result = true;
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }finally {
      if (output != null) {
        try {
          output.flush();
          output.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    
    return result;
  }

  /**
   * The parameter hides the field, so the Command object is reached as this.command. The string is
   * sent as bytes in the platform default charset, and onReceiveCustomData decodes replies the
   * same way.
   */
  public boolean sendUserCommand(String command, CustomCommandResultCallback result) {
    if (command == null) {
      throw new NullPointerException("command can not be null!");
    }

    if ("".equals(command)) {
      throw new NullPointerException("command can not be \"\"!");
    }

    mCustomCommandResultCallback = result;

    return this.command.sendCustomData(cid, command.getBytes());
  }

  /**
   * remoteCID is not compared, so custom data from any camera goes to the callback set by the
   * latest sendUserCommand.
   */
  @Override
  public void onReceiveCustomData(long remoteCID, byte[] data) {
    if (mCustomCommandResultCallback != null) {
      String command = new String(data);
      mCustomCommandResultCallback.onResult(command);
    }
  }

  public void enableGestureMoveIPCamera(boolean enable) {
    mEnableGestureMoveIPCamera = enable;
  }

  public void setVideoRenderType(VideoRenderType type) {
    glMediaViewRender.setVideoRenderType(type);
  }
  
  /**
   * Every touch event goes to the gesture detector, and its result decides whether the view
   * consumes the event.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return mGestureDetector.onTouchEvent(event);
  }

  @Override
  public boolean onDown(MotionEvent e) {
    // The whole gesture is always taken so taps are delivered; onFling sends moves only when
    // gesture move is enabled.
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e) {

  }

  /**
   * Taps are forwarded to the render-position callback when one is set, and always count as
   * consumed.
   */
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    if (mRenderPostionCallBack!=null){
        mRenderPostionCallBack.onTapup();
    }

    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
    return true;
  }

  @Override
  public void onLongPress(MotionEvent e) {

  }

  /**
   * Sends a move along the dominant axis, using the drag distance in pixels truncated to an int.
   * For example, a drag from (100,200) to (300,250) gives dx 200 and dy 50, so only the x argument
   * gets 200. It returns false, leaving the fling unhandled, when gesture move is off.
   */
  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    if (!mEnableGestureMoveIPCamera) {
      return false;
    }
    float dintanceX = e2.getX() - e1.getX();
    float dintanceY = e2.getY() - e1.getY();

    if (Math.abs(dintanceX) > Math.abs(dintanceY)) {
      int value = (int) dintanceX;
      command.ctrlPTZorMove(cid, cameraIndex, 0, value, 0, 0);
    } else {
      int value = (int) dintanceY;
      command.ctrlPTZorMove(cid, cameraIndex, 0, 0, value, 0);
    }

    return true;
  }

  /**
   * Registering a listener also gives the renderer a reference to this view.
   */
  public void setOnLinkCameraStatusListener(LinkCameraStatusListener linkListener) {
    mLinkCameraStatusListener = linkListener;

    if (glMediaViewRender!=null)
      glMediaViewRender.setGLMediaView(this);
  }

    public void setRenderPostionCallBack(RenderPostionCallBack callBack) {
        mRenderPostionCallBack = callBack;
    }

  /**
   * A no-argument Handler binds to the looper of the thread constructing the view. When the
   * description arrives, it sizes the decoder, describes the talk-back format, resamples the live
   * audio to 8000 Hz, and starts audio with the current play and record flags; a failure is
   * reported as AUDIO_INIT_ERROR.
   */
  private Handler mDisplayHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {

      if (GET_MEDIA_DATA == msg.what) {
        MediaDataDesc desc = (MediaDataDesc) msg.obj;

        glMediaViewRender.setStreamDecoder(desc.getVideoWidth(), desc.getVideoHeight());

        media.setRevAudioStreamProperty(new MediaDataDesc(AudioType.PCM16, audioSampleRateInHz, channelConfig, bitsPerSample));
        media.resampleAudio(liveStreamId, audioSampleRateInHz);
        try {
          audioHanlder.startAudio(mIsPlayAudio, mIsRecordAudio);
        } catch (Exception e) {
          Log.d("ZXH", "######### ex = " + e);
          linkFailed(LinkCameraError.AUDIO_INIT_ERROR);
        }
      }
    }
  };

  /**
   * Each callback fires at most once per link attempt; startLink resets both flags, but only when
   * a listener is set.
   */
  private boolean haveCallLinkSucces = false;
  private boolean haveCallLinkFailed = false;

  @Override
  void startLink() {
    if (mLinkCameraStatusListener != null) {
      mLinkCameraStatusListener.startToLink();
      haveCallLinkSucces = false;
      haveCallLinkFailed = false;
    }
  }

  @Override
  void linkSucces() {
    if (mLinkCameraStatusListener != null && !haveCallLinkSucces) {
      mLinkCameraStatusListener.linkSucces();
      haveCallLinkSucces = true;
    }
  }

  @Override
  void linkFailed(LinkCameraError error) {
    if (mLinkCameraStatusListener != null && !haveCallLinkFailed) {
      mLinkCameraStatusListener.linkFailed(error);
      haveCallLinkFailed = true;
    }
  }

  /**
   * The ids are checked in a fixed order, and only the first one equal to requestID whose callback
   * is set receives the status.
   */
  @Override
  public void onCmdRequestStatus(long requestID, int statusCode) {
    if (requestID == mFlipCameraCommand && mFlipCammeraResultCallback != null) {
      mFlipCammeraResultCallback.onResult(statusCode);
    } else if (requestID == mChangeQulityCommand && mChangeQulityResultCallback != null) {
      mChangeQulityResultCallback.onResult(statusCode);
    } else if (requestID == mSwitchFontRearCameraCommand && mSwitchFrontRearCameraResultCallback != null) {
      mSwitchFrontRearCameraResultCallback.onResult(statusCode);
    } else if (requestID == mToggleCameraFlashCommand && mToggleCameraFlashResultCallback != null) {
      mToggleCameraFlashResultCallback.onResult(statusCode);
    }
  }



  /**
   * Returns -999 when no stream is open. Otherwise it returns the frame timestamp and fills y, u
   * and v plus the width and height in getWH.
   */
  @Override
  public int onRenderData(byte[] y, byte[] u, byte[] v, int[] getWH) {
    int timeStamp;
    if (liveStreamId <= 0) {
      return -999;
    }

    if (mEnableHardwareDecoder) {
      ReadVideoInfo readVideoInfo = media.getVideoData(liveStreamId, mFrameData);
      if (readVideoInfo.getDataLength() > 0) {
        int yuvSize =
            mHardwareDecoder.decodeH264Frame(mFrameData, (int) readVideoInfo.getDataLength(),
                readVideoInfo.getTimestamp(), mYUVBuffer);

        if (yuvSize > 0) {
          // For 640x480, yuvSize 460800 gives a Y size of 307200, a total chroma of 153600, 76800
          // bytes per plane, and uBound 384000.
          int ySize = yuvSize * 2 / 3;
          int uvSize = ySize / 2;
          int yBound = ySize;
          int uBound = yBound + uvSize / 2;
          int vBound = uBound + uvSize / 2;

          System.arraycopy(mYUVBuffer, 0, y, 0, ySize);
          
          
          // In format 21, U and V bytes alternate after the Y plane; the first byte of each pair
          // goes to u and the second to v.
          if (mHardwareDecoder.getCurrentColorFormat() == 21) { // semi-planar, interleaved U/V
            for (int i = 0; i < uvSize / 2; i++) {
              u[i] = mYUVBuffer[ySize + i * 2];
              v[i] = mYUVBuffer[ySize + i * 2 + 1];
            }
          } else { // planar
            System.arraycopy(mYUVBuffer, yBound, u, 0, uvSize / 2);
            System.arraycopy(mYUVBuffer, uBound, v, 0, uvSize / 2);
          }

          getWH[0] = videoWidth;
          getWH[1] = videoHeight;
        }
      }
      timeStamp = (int) readVideoInfo.getTimestamp();
    } else {
      
      
      // getWH[2] tells Media which mode is in use: 0 with the Ex call in smooth mode, and -1
      // otherwise.
      if (mIsSmoothMode) {
        getWH[2] = 0;
        timeStamp = media.getVideoDecodedDataEx(liveStreamId, y, u, v, getWH);
      }else {
        getWH[2] = -1;
        timeStamp = media.getVideoDecodedData(liveStreamId, y, u, v, getWH);
      }
      
      
      // A timestamp of 999 from software decoding is reported as TRIAL_TIME_OUT, at most once per
      // link attempt.
      if (999 == timeStamp) {
        linkFailed(LinkCameraError.TRIAL_TIME_OUT);
      }
    }

    return timeStamp;
  }

  @Override
  void setRenderPostion(int gl_w,int gl_h,int display_w,int display_h) {
        if (mRenderPostionCallBack!=null){
            mRenderPostionCallBack.setRenderPos(gl_w, gl_h, display_w, display_h);
        }
  }

  /**
   * Fits the video's aspect ratio inside the allowed size. For example, 640x480 (ratio 1.333) with
   * EXACTLY 1080 wide and AT_MOST 1920 tall gives a max ratio of 0.5625. The video is wider, so
   * the width is 1080, and since the height is not exact it becomes 1080/1.333 = 810.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int maxVideoWidth = measureMaxDimension(videoWidth, widthMeasureSpec);
    int maxVideoHeight = measureMaxDimension(videoHeight, heightMeasureSpec);

    boolean measuredWidthExactly =
        MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
    boolean measuredHeightExactly =
        MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY;

    int surfaceWidth = 0;
    int surfaceHeight = 0;

    float ratio = (float) this.videoWidth / this.videoHeight;
    float maxVideoRatio = (float) maxVideoWidth / maxVideoHeight;

    if (ratio > maxVideoRatio) {
      surfaceWidth = maxVideoWidth;
      if (measuredHeightExactly) {
        surfaceHeight = maxVideoHeight;
      } else {
        surfaceHeight = (int) (surfaceWidth / ratio);
      }
    } else if (ratio < maxVideoRatio) {
      surfaceHeight = maxVideoHeight;
      if (measuredWidthExactly) {
        surfaceWidth = maxVideoWidth;
      } else {
        surfaceWidth = (int) (surfaceHeight * ratio);
      }
    } else {
      surfaceWidth = maxVideoWidth;
      surfaceHeight = maxVideoHeight;
    }

    setMeasuredDimension(surfaceWidth, surfaceHeight);
    AvsLog.e(GLLiveMediaView.class, "onMeasure()view size = (" + surfaceWidth + ", " + surfaceHeight + ")");
  }

  /**
   * EXACTLY and AT_MOST both take the spec size; UNSPECIFIED keeps the video dimension passed in.
   */
  private int measureMaxDimension(int maxDimensionSize, int measureSpec) {
    int result = maxDimensionSize;

    int mode = MeasureSpec.getMode(measureSpec);
    int size = MeasureSpec.getSize(measureSpec);

    if (mode == MeasureSpec.EXACTLY) {
      result = size;
    } else if (mode == MeasureSpec.AT_MOST) {
      result = size;
    }

    return result;
  }

  /**
   * Needs existing layout params, so it must be called after the view has been given them, e.g.
   * once added to a parent.
   */
  public void setSufaceViewSize(int width, int heigh) {
    ViewGroup.LayoutParams lp = getLayoutParams();
    lp.width = width;
    lp.height = heigh;
    setLayoutParams(lp);
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCustomCommandListener(long remoteCID, int commandId,
      String commandData) {
  }

  /**
   * Fills pcm with decoded audio from the live stream and returns the count reported by Media.
   */
  @Override
  public int onPcmInput(short[] pcm, int bufferSize) {
    return media.getAudioDecodedData(liveStreamId, pcm);
  }

  @Override
  public void onPcmOutput(short[] pcm, int size) {
    media.writeRevAudioStreamData(pcm, size);
  }

  /**
   * Read on every frame in onRenderData, so switching modes takes effect from the next rendered
   * frame.
   */
  private boolean mIsSmoothMode = false;
  public void setSmoothMode(boolean mode) {
    mIsSmoothMode = mode;
  }

}
