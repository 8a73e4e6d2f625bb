/*
 * VideoView that lets a volume be set before playback is ready. When the view is not playing,
 * setVolume stores the left and right levels; the internal prepared listener or start then applies
 * them to the MediaPlayer and resets both to -1. Every constructor installs that internal
 * listener, and a listener set by a caller is kept and called after the volume step. Touches are
 * always consumed, and a click is performed when the finger lifts.
 */
package com.tordalia.app.haoxiangche.bean;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

public class MyViewVideo extends VideoView {

    private MediaPlayer.OnPreparedListener srcPreparedListener;
    private MediaPlayer player;

    /**
     * -1 marks that no volume is pending; a stored pair is applied only when neither value is -1.
     */
    private float left = -1f;
    private float right = -1f;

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

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyViewVideo(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Registered through super, because the override below only records the caller's listener
        // and would not install this wrapper.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                if (left != -1 && right != -1) {
                    player.setVolume(left, right);
                    left = -1f;
                    right = -1f;
                }
                if (srcPreparedListener != null) {
                    srcPreparedListener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true keeps the rest of the gesture coming to this view, so ACTION_UP arrives
        // and performClick runs any click listener.
        super.onTouchEvent(ev);

        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
                performClick();
                break;
        }
        return true;
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        srcPreparedListener = l;
    }

    /**
     * 正在播放时立即设置音量，否则先保存，待准备完成后再设置
     */
    public void setVolume(float left, float right) {
        // player is only set in onPrepared, so it is used only while playing; otherwise the values
        // wait for the next prepare or start.
        if (isPlaying()) {
            player.setVolume(left, right);
        } else {
            this.left = left;
            this.right = right;
        }
    }

    @Override
    public void start() {
        super.start();
        // After super.start the view may still not be playing, for example before prepare
        // completes; the pair then stays stored for onPrepared.
        if (isPlaying() && left != -1 && right != -1) {
            player.setVolume(left, right);
            left = -1f;
            right = -1f;
        }
    }

}
