/*
 * Keeps a few app settings in one SharedPreferences file named "SPManager": the device id, Wi-Fi
 * SSID and password, a video sound flag and a video plan. Every getter and setter opens the file
 * through getSharedPreferences, which tries to switch the open mode to MODE_MULTI_PROCESS by
 * reflection while the mode is still 0. Setters write with commit, which saves synchronously
 * before it returns. Getters return a default when a key is missing.
 */
package com.tordalia.roadlens.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.lang.reflect.Field;

import evvirel.commons.telephony.TelephonyMgr;
import evvirel.commons.util.LogManager;

public final class SPManager {
    public static final String SP_NAME = "SPManager";

    public static final String SP_KEY_DEVICE_ID = "SP_KEY_DEVICE_ID";
    public static final String SP_KEY_SSID = "SP_KEY_SSID";
    public static final String SP_KEY_PWD = "SP_KEY_PWD";
    public static final String SP_KEY_SOUND = "SP_KEY_SOUND";
    public static final String SP_KEY_VIDEO_PLAN = "SP_KEY_VIDEO_PLAN";
    public static final String SP_KEY_USERID_ID = "SP_KEY_USERID_ID";

    /**
     * Starts as MODE_PRIVATE, which is 0; getSharedPreferences replaces it with the multi-process
     * flag, and its check for 0 is what stops the reflection from running again after it succeeds.
     */
    private static int SP_MODE = Context.MODE_PRIVATE;

    private SPManager() {
    }

    /**
     * If the field is missing or can't be read, the error is logged, SP_MODE stays 0 and the next
     * call tries again; below HONEYCOMB the private mode is used without any attempt.
     */
    private static SharedPreferences getSharedPreferences(Context context, String name) {
        // Resolve MODE_MULTI_PROCESS by reflection once, where the platform offers it
        if (SP_MODE == 0 && TelephonyMgr.getSDKVersion() >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Field field = Context.class.getDeclaredField("MODE_MULTI_PROCESS");
                field.setAccessible(true);
                SP_MODE = field.getInt(null);
            } catch (NoSuchFieldException e) {
                LogManager.logE(SPManager.class, "reflect MODE_MULTI_PROCESS failed.", e);
            } catch (IllegalAccessException e) {
                LogManager.logE(SPManager.class, "reflect MODE_MULTI_PROCESS failed.", e);
            }
        }
        return context.getSharedPreferences(name, SP_MODE);
    }

    /**
     * Passing a null deviceId removes the key, the same as delDeviceId.
     */
    public static void setDeviceId(Context context, String deviceId) {
        SharedPreferences sharedPreferences = SPManager.getSharedPreferences(context, SPManager.SP_NAME);
        sharedPreferences.edit().putString(SP_KEY_DEVICE_ID, deviceId).commit();
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SP_NAME);
        // Returns an empty string when no id was ever stored or the id was deleted.
        return sharedPreferences.getString(SP_KEY_DEVICE_ID, "");
    }

    public static void delDeviceId(Context context) {
        SharedPreferences sharedPreferences = SPManager.getSharedPreferences(context, SPManager.SP_NAME);
        sharedPreferences.edit().remove(SP_KEY_DEVICE_ID).commit();
    }

    public static void setWifiSsid(Context context, String Ssid) {
        SharedPreferences sharedPreferences = SPManager.getSharedPreferences(context, SPManager.SP_NAME);
        sharedPreferences.edit().putString(SP_KEY_SSID, Ssid).commit();
    }

    /**
     * The value given here is stored under SP_KEY_PWD and read back by getPwd.
     */
    public static void setWifiPwd(Context context, String Ssid) {
        SharedPreferences sharedPreferences = SPManager.getSharedPreferences(context, SPManager.SP_NAME);
        sharedPreferences.edit().putString(SP_KEY_PWD, Ssid).commit();
    }

    public static void setVideoSound(Context context, boolean on) {
        SharedPreferences sharedPreferences = SPManager.getSharedPreferences(context, SPManager.SP_NAME);
        sharedPreferences.edit().putBoolean(SP_KEY_SOUND, on).commit();
    }

    /**
     * Stored as an int; getVideoPlan returns 1 when no plan has been saved.
     */
    public static void setVideoPlan(Context context, int plan) {
        SharedPreferences sharedPreferences = SPManager.getSharedPreferences(context, SPManager.SP_NAME);
        sharedPreferences.edit().putInt(SP_KEY_VIDEO_PLAN, plan).commit();
    }

    public static String getSsid(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SP_NAME);
        return sharedPreferences.getString(SP_KEY_SSID, "");
    }

    public static String getPwd(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SP_NAME);
        return sharedPreferences.getString(SP_KEY_PWD, "");
    }

    /**
     * Sound counts as off when the flag was never set.
     */
    public static boolean getVideoSound(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SP_NAME);
        return sharedPreferences.getBoolean(SP_KEY_SOUND, false);
    }

    public static int getVideoPlan(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, SP_NAME);
        return sharedPreferences.getInt(SP_KEY_VIDEO_PLAN, 1);
    }
}
