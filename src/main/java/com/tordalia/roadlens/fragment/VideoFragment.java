/*
 * Shows one FileResource either as a zoomable picture or as a video player with a seek bar, time
 * labels and separate play buttons for portrait and landscape. onCreateView picks the mode from
 * the resource's type codes, stores the looked-up views in fields, and then calls showScreenView,
 * which onConfigurationChanged calls again to resize the content for the current orientation.
 * Video plays from a downloaded local file when one exists on disk, and otherwise through the
 * shared caching proxy. onStop pauses and saves the position, onResume seeks back to it, and
 * onDestroyView releases the player. Public methods let the host pause playback, replace the error
 * listener and reset the picture zoom.
 */
package com.tordalia.roadlens.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.entity.FileResource;
import com.tordalia.roadlens.manager.DataBaseManager;
import com.tordalia.roadlens.manager.SPManager;
import com.tordalia.roadlens.video.VideoProgressNotifyListener;
import com.tordalia.roadlens.video.VideoViewManager;
import com.tordalia.roadlens.view.LoadingView;
import com.danikula.videocache.HttpProxyCacheServer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;

public class VideoFragment extends BaseFragment {

    private LinearLayout llPic;
    private RelativeLayout rlVideo;
    private PhotoView ivLogo;
    private ImageButton btnPlay;
    private ImageButton btnLandscapePlay;
    private RelativeLayout rl_video_content;
    private VideoViewManager videoViewManager;
    private VideoView videoView;
    /**
     * Playback position in milliseconds saved by onStop; -1 means nothing is saved yet, so
     * onResume does not seek.
     */
    private int mPreposition = -1;
    private DisplayImageOptions pictureOptions = Utilities.createDisplayImageOptions(R.drawable.picture_bg, true);
    private DisplayImageOptions videoOptions = Utilities.createDisplayImageOptions(R.drawable.video_bg, true);
    /**
     * Set only when a picture loads through the listener branch of initPicView; it stays null for
     * videos and for category-based pictures.
     */
    Bitmap bitmap = null;
    /**
     * Static, so one proxy server is shared by every instance of this fragment; getProxy creates
     * it.
     */
    public static HttpProxyCacheServer proxy = null;
    // Lazily created caching proxy shared by all instances
    public static HttpProxyCacheServer getProxy(Context context) {
        // The application context is used so the static proxy never keeps a reference to a
        // short-lived activity.
        Context app = context.getApplicationContext();
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(app);
        }
        return proxy;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The loading view inflates the layout that holds both the picture and video sections; the
        // init methods show one section and hide the other.
        LoadingView loadingView = new LoadingView(getActivity(), R.layout.roadlens_video, 1);

        FileResource fileResource = (FileResource)getSerializable();
        // Type code "1" in either field selects picture mode and "2" selects video mode; type is
        // checked before fileType in each test.
        if ("1".equals(fileResource.type) || "1".equals(fileResource.fileType)) {
            initPicView(loadingView, fileResource);
        } else if ("2".equals(fileResource.type) || "2".equals(fileResource.fileType)) {
            initVideoView(loadingView, fileResource);
        }

        Utilities.getTopBarHeight(getActivity());

        // Lays out for the orientation current at creation, because onConfigurationChanged only
        // runs on later changes.
        Configuration cf = getResources().getConfiguration();
        int ori = cf.orientation;
        showScreenView(ori);

        return loadingView;
    }
    public Bitmap getIvLogo() {
        // Returns only the part of the picture visible at the current zoom and pan, not the whole
        // image.
        return ivLogo.getVisibleRectangleBitmap();
    }
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Plays from a local file when one is on disk, otherwise streams the play URL through the
     * proxy. It also wires the prepare, buffering, progress, seek, play, completion and error
     * callbacks to the shared seek bar, labels and both play buttons.
     */
    private void initVideoView(final LoadingView loadingView,FileResource fileResource){
        HttpProxyCacheServer proxy = getProxy(getActivity());
        llPic = (LinearLayout)loadingView.findViewById(R.id.ll_picture);
        rlVideo= (RelativeLayout)loadingView.findViewById(R.id.rl_video);
        rl_video_content= (RelativeLayout)loadingView.findViewById(R.id.rl_video_content);
        llPic.setVisibility(View.GONE);
        rlVideo.setVisibility(View.VISIBLE);
        // Marks loading finished at once; the video itself loads later, when the user starts
        // playback.
        loadingView.toSuccess();

        videoView = (VideoView)loadingView.findViewById(R.id.vv_video);
        final ImageView ivVideoLogo = (ImageView)loadingView.findViewById(R.id.iv_video);
        ivLogo = (PhotoView)loadingView.findViewById(R.id.iv_logo);
        // The thumbnail covers the video area until the first play press hides it.
        ImageLoader.getInstance().displayImage(fileResource.thumbImageUrl, ivVideoLogo, videoOptions);

        // Without a category type, the download database is searched for a copy of this resource.
        // With one, the resource's own path is used if that file exists.
        if(TextUtils.isEmpty(fileResource.categoryType)){
            String playUrl = fileResource.playUrl;
            boolean isFileExit = false;
            // Prefer an already downloaded local copy over streaming
            ArrayList<FileResource> fileResources = DataBaseManager.queryDownloadedInfo(SPManager.getDeviceId(getActivity()), fileResource.resourceId);
            // The first record whose file still exists wins; records whose files were deleted are
            // skipped, and if none exist the remote play URL is kept.
            if(fileResources.size()>0){
                for(FileResource f:fileResources){
                    File file = new File(f.getPath());
                    if(file.exists()){
                        isFileExit = true;
                        playUrl = f.getPath();
                        break;
                    }
                }
            }
            LogManager.logE(VideoFragment.class, "playUrl=="+playUrl);
           // A local path goes to the manager as is; a remote URL is first rewritten by the proxy
           // so the stream can be cached.
           videoViewManager = isFileExit?new VideoViewManager(videoView, playUrl):new VideoViewManager(videoView, proxy.getProxyUrl(fileResource.playUrl), true);
        }else{
            if(TextUtils.isEmpty(fileResource.getPath())){
                videoViewManager = new VideoViewManager(videoView, proxy.getProxyUrl(fileResource.playUrl), true);
            }else{
                File file = new File(fileResource.getPath());
                if (file.exists()) {
                    videoViewManager = new VideoViewManager(videoView, fileResource.getPath());
                }else{
                    videoViewManager = new VideoViewManager(videoView, proxy.getProxyUrl(fileResource.playUrl), true);
                }
            }
        }
        final SeekBar seekBar = (SeekBar)loadingView.findViewById(R.id.seek_main);
        final TextView tvTotal = (TextView)loadingView.findViewById(R.id.tv_totalTime);
        final TextView tvCurTime = (TextView)loadingView.findViewById(R.id.tv_curTime);

        ivVideoLogo.setVisibility(View.VISIBLE);
        // The seek bar's maximum is the duration in milliseconds, so progress values and seek
        // targets are all in milliseconds.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mp) {
                seekBar.setMax(mp.getDuration());
                tvTotal.setText(videoViewManager.getVideoDurationFormatTime());
                tvCurTime.setText(videoViewManager.formatLongToTimeStr(0L));
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
                        // Posting to the view's handler makes the seek bar update run on the
                        // thread that owns the view.
                        videoView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Converts buffered percent to milliseconds on the seek bar scale,
                                // e.g. 40 percent of a 120000 ms video gives a secondary progress
                                // of 48000.
                                seekBar.setSecondaryProgress((int) (percent / 100.0 * videoView.getDuration()));
                            }
                        });
                    }
                });
            }
        });
        // The manager reports the playback position here; it moves the bar and the current-time
        // label together.
        videoViewManager.setProgressNotityListener(new VideoProgressNotifyListener() {
            @Override
            public void notifyProgress(int progress) {
                LogManager.logE(VideoFragment.class, "progress"+progress);
                seekBar.setProgress(progress);
                tvCurTime.setText(videoViewManager.formatLongToTimeStr(Long.parseLong(String.valueOf(progress))));
            }
        });

        btnPlay = (ImageButton) loadingView.findViewById(R.id.ivb_portrait_play);
        btnLandscapePlay = (ImageButton) loadingView.findViewById(R.id.ivb_landscape_play);

        // Seeking happens only when the thumb is released, since onProgressChanged does nothing;
        // dragging alone only moves the bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks to the released position and refreshes the time label; if playback was
                // stopped, it starts by clicking the portrait button in code, which also hides the
                // thumbnail and swaps the icons.
                int curProgress = seekBar.getProgress();
                videoViewManager.seekVideo(curProgress);
                tvCurTime.setText(videoViewManager.formatLongToTimeStr(Long.parseLong(String.valueOf(curProgress))));
                if(!videoViewManager.isPlaying())
                    btnPlay.performClick();
            }
        });

        // Toggles play and pause. Icons change only when the manager reports success, and both
        // buttons are updated so they stay in sync when orientation switches which one is visible.
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivVideoLogo.setVisibility(View.GONE);
                if (videoViewManager.isPlaying()) {
                    if(videoViewManager.pauseVideo()){
                        btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                        btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                    }
                } else {
                    if(videoViewManager.playVideo()){
                        btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
                        btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
                    }
                }
            }
        });
        // Same toggle as the portrait button, so both buttons behave alike whichever is shown.
        btnLandscapePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivVideoLogo.setVisibility(View.GONE);
                if (videoViewManager.isPlaying()) {
                    if(videoViewManager.pauseVideo()){
                        btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                        btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                    }
                } else {
                    if(videoViewManager.playVideo()){
                        btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
                        btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
                    }
                }
            }
        });

        // On completion the time label shows the full duration. The rest runs in a later message
        // on the current thread's looper: it stops progress updates so the bar is not moved back,
        // pins the bar at the end, pauses, and shows the play icon.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
                tvCurTime.setText(videoViewManager.getVideoDurationFormatTime());
                new Handler().post(new Runnable(){
                    public void run() {
                        try {
                            videoViewManager.destoryProgressThread();
                            seekBar.setProgress(mp.getDuration());
                            mp.pause();
                            btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                            btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                        } catch (Exception e) {
                            LogManager.logE(VideoFragment.class, "on complete " + e);
                        }
                    }
                });
            }
        });

        // Swallow playback errors silently until an error dialog is bound
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return true;
            }
        });

    }
    /**
     * Shows the picture section and hides the video section. For category-based resources it first
     * looks for a downloaded copy and loads it from disk when the category is the image one;
     * otherwise it loads the play URL.
     */
    private void initPicView(LoadingView loadingView, FileResource fileResource){
        loadingView.toSuccess();
        llPic = (LinearLayout)loadingView.findViewById(R.id.ll_picture);
        llPic.setGravity(Gravity.CENTER);
        rlVideo= (RelativeLayout)loadingView.findViewById(R.id.rl_video);
        rl_video_content= (RelativeLayout)loadingView.findViewById(R.id.rl_video_content);
        ivLogo = (PhotoView)loadingView.findViewById(R.id.iv_logo);
        if(!TextUtils.isEmpty(fileResource.categoryType)){
            // A found file replaces the path on the passed-in resource object itself, so any other
            // holder of that object sees the new path.
            ArrayList<FileResource> fileResources = DataBaseManager.queryDownloadedInfo(SPManager.getDeviceId(getActivity()), fileResource.resourceId);
            if(fileResources.size()>0){
                for(FileResource f:fileResources){
                    File file = new File(f.getPath());
                    if(file.exists()){
                        fileResource.path = f.getPath();
                        break;
                    }
                }
            }
            if(Constants.DownloadedCategoryEnum.TYPE_IMAGE.getId().equals(fileResource.categoryType)){
                ImageLoader.getInstance().displayImage("file://" + fileResource.getPath(), ivLogo, pictureOptions);
            }else{
                ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, pictureOptions);
            }
        }else{
            // Only this branch keeps the loaded bitmap, through onLoadingComplete; the other
            // callbacks do nothing.
            ImageLoader.getInstance().displayImage(fileResource.playUrl, ivLogo, pictureOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }
                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    VideoFragment.this.bitmap = bitmap;
                }
                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        // Both buttons are looked up here as well, because showScreenView and the lifecycle
        // methods use them in either mode.
        btnPlay = (ImageButton) loadingView.findViewById(R.id.ivb_portrait_play);
        btnLandscapePlay = (ImageButton) loadingView.findViewById(R.id.ivb_landscape_play);


        llPic.setVisibility(View.VISIBLE);
        rlVideo.setVisibility(View.GONE);
        // The portrait button stays hidden in picture mode, since the portrait and landscape
        // branches of showScreenView change button visibility only while the video section is
        // visible.
        btnPlay.setVisibility(View.GONE);
    }
    @Override
    public void onResume() {
        super.onResume();
        if(mPreposition!=-1&&videoViewManager!=null){
            VideoView videoView = videoViewManager.getVideoView();
            if(videoView!=null&&btnPlay!=null&&btnLandscapePlay!=null){
                videoView.seekTo(mPreposition);
                if(videoView.isPlaying()){
                    btnPlay.setBackgroundResource(R.drawable.button_stop_selector);
                    btnLandscapePlay.setBackgroundResource(R.drawable.button_stop_selector);
                }else{
                    btnPlay.setBackgroundResource(R.drawable.button_play_selector);
                    btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
                }
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogManager.logE(VideoFragment.class, "Configuration===" + newConfig.orientation);
        showScreenView(newConfig.orientation);
    }

    /**
     * Sizes the video container and the picture view from the screen size. Portrait keeps the
     * video at a fixed height and fits the picture between the status bar and the bottom area;
     * landscape gives the video the whole container and the picture everything below the status
     * bar.
     */
    private void showScreenView(int ori) {

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Example: a 1920 px tall screen with a 72 px status bar and a 200 px bottom area gives a
        // portrait picture height of 1920 - 72 - 200 = 1648 px.
        int contentPortraitHeight = size.y - Utilities.STATUS_BAR_HEIGHT - getResources().getDimensionPixelOffset(R.dimen.roadlens_video_detail_bottom_height);
        int contentLandscapeHeight = size.y - Utilities.STATUS_BAR_HEIGHT;

        // Button swapping depends on the video section being visible, so picture mode keeps its
        // buttons hidden here.
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            if(rlVideo!=null&&rlVideo.getVisibility()==View.VISIBLE){
                btnPlay.setVisibility(View.VISIBLE);
                btnLandscapePlay.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height));
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_marginTop), 0, 0);
            // The container takes the fixed video height with no top margin.
            rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height)));
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(size.x, contentPortraitHeight);
            llParams.gravity = Gravity.CENTER;
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivLogo.setLayoutParams(llParams);
        } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape shows only the landscape button while video is showing.
            if(rlVideo!=null&&rlVideo.getVisibility()==View.VISIBLE){
                btnPlay.setVisibility(View.GONE);
                btnLandscapePlay.setVisibility(View.VISIBLE);
            }
            rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivLogo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentLandscapeHeight));
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnLandscapePlay.setVisibility(View.GONE);
            if(rlVideo!=null&&rlVideo.getVisibility()==View.VISIBLE){
                btnPlay.setVisibility(View.VISIBLE);
                btnLandscapePlay.setVisibility(View.GONE);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height));
            params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_marginTop), 0, 0);
            rl_video_content.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(R.dimen.roadlens_video_detail_height)));
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(size.x, contentPortraitHeight);
            llParams.gravity = Gravity.CENTER;
            ivLogo.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ivLogo.setLayoutParams(llParams);
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        if(videoViewManager != null) {
            VideoView videoView = videoViewManager.getVideoView();
            videoViewManager.pauseVideo();
            if(videoView != null) {
                mPreposition = videoView.getCurrentPosition();
            }
        }
    }
    /**
     * Replaces the silent error handler from initVideoView with one that shows a non-playable
     * alert and consumes the error. It does nothing before the video view exists.
     */
    public void bindVideoErrorListener() {
        if(videoView != null) {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DialogManager.showAlertDialog(getActivity(), R.string.alert_title, R.string.dialog_content_name_videoview_no_play, new int[] { R.string.alert_ok }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false,
                            true).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    return true;
                }
            });
        }
    }
    /**
     * Installs a listener that shows the same alert dialog as bindVideoErrorListener and also
     * consumes the error.
     */
    public void unbindVideoErrorListener() {
        if(videoView != null) {
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    DialogManager.showAlertDialog(getActivity(), R.string.alert_title, R.string.dialog_content_name_videoview_no_play, new int[] { R.string.alert_ok }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }, false,
                            true).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                        }
                    });
                    return true;
                }
            });
        }
    }
    /**
     * Host-facing pause that also resets both icons to play. The buttons are set whenever a video
     * manager exists, so the null check on the manager covers them too.
     */
    public void pauseVideo() {
        if(videoViewManager != null) {
            videoViewManager.pauseVideo();
            btnPlay.setBackgroundResource(R.drawable.button_play_selector);
            btnLandscapePlay.setBackgroundResource(R.drawable.button_play_selector);
        }
    }
    /**
     * Lets the host put the picture back to its unzoomed state, for example when the user moves to
     * another page.
     */
    public void resetPhotoView() {
        if(ivLogo != null) {
            // Toggling zoom resets the current zoom state (PhotoView's setZoomable updates its attacher)
            ivLogo.setZoomable(false);
            ivLogo.setZoomable(true);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(videoViewManager!=null)
        videoViewManager.destoryVideo();
    }
}
