/*
 * Static wrappers over android.util.Log that write only while a global debug flag is on; the flag
 * starts false, so nothing is logged until setDebug(true) is called.
 */
package com.tordalia.oxygen.util;

import android.util.Log;

public class Logs {
    /**
     * Public and static, so any code can flip it directly and the change affects every caller.
     */
    public static boolean mLogout = false;

    public static void setDebug(boolean isLog){
        mLogout = isLog;
    }

    public static void v(String sTag, String sLog) {
        if (mLogout)
            Log.v(sTag, sLog);
    }

    public static void d(String sTag, String sLog) {
        if (mLogout)
            Log.d(sTag, sLog);
    }

    public static void i(String sTag, String sLog) {
        if (mLogout)
            Log.i(sTag, sLog);
    }

    public static void w(String sTag, String sLog) {
        if (mLogout)
            Log.w(sTag, sLog);
    }

    public static void e(String sTag, String sLog) {
        if (mLogout)
            Log.e(sTag, sLog);
    }
}
