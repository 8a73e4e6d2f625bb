/*
 * Detects shakes from the accelerometer and notifies one listener. The constructor loads the
 * vibrator and the shake sound. register starts sensor updates and unregisger stops them. A sample
 * counts as a shake when the x or y acceleration exceeds medumValue in magnitude. A shake is acted
 * on at most once per UPTATE_INTERVAL_TIME: it vibrates, plays the sound and calls onShake.
 * setOnShakeListener must be called before the first shake, because onShake is called without a
 * null check.
 */
package com.tordalia.app.ui.activity.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.WindowManager;

import java.io.IOException;

public class ShakePhoneListener implements SensorEventListener {
    WindowManager mWindowManager;
    WindowManager.LayoutParams windowParams;
    SensorManager sensorManager;

    public interface ShakeEventListener {
        void onShake();
    }

    ShakeEventListener shakeLisener;
    /**
     * Minimum time between two reported shakes, in milliseconds.
     */
    private final static int UPTATE_INTERVAL_TIME = 3000;
    long lastUpdateTime;
    /**
     * Threshold in m/s², compared against the x and y values only. The z axis is never checked.
     */
    private final static int medumValue = 19;
    Context mContext;
    Sensor sensor;
    SoundPool mSoundPool;
    Vibrator mVibrator;

    public ShakePhoneListener(Context context) {
        mContext = context;
        loadSound();
    }

    /**
     * Registers nothing when the device has no accelerometer. unregisger relies on sensorManager
     * set here, so register must run first.
     */
    public void register() {
        sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null)
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    private void loadSound() {
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // The pool plays one stream at a time. The sound loaded into it gets sample id 1, which
        // onSensorChanged plays.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            mSoundPool.load(mContext.getAssets().openFd("shake_sound_male.mp3"), 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void unregisger() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnShakeListener(ShakeEventListener listener) {
        shakeLisener = listener;
    }

    private void startVibrate() {
        // The pattern waits 500 ms, vibrates 200 ms, pauses 500 ms and vibrates 200 ms. The -1
        // means it does not repeat.
        mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // a strong sideways acceleration counts as a shake, at most once per interval
        if (Math.abs(x) > medumValue || Math.abs(y) > medumValue) {
            long currentUpdateTime = System.currentTimeMillis();
            // lastUpdateTime starts at 0, so the first strong sample always counts.
            if (currentUpdateTime - lastUpdateTime >= UPTATE_INTERVAL_TIME) {
                lastUpdateTime = currentUpdateTime;
                startVibrate();
                // Plays sample 1 at full left and right volume, priority 0, no loop, normal rate.
                mSoundPool.play(1, 1, 1, 0, 0, 1);
                shakeLisener.onShake();
            }
        }
    }

}
