/*
 * Works like the other gated log wrapper but keeps its own flag, so turning one on leaves the
 * other off; all five levels stay silent until setDebug(true) is called.
 */
package com.tordalia.oxygen.util;

import android.util.Log;

public class OxygenLogs {

	public static boolean mLogout = false;
	
	public static void setDebug(boolean debug){
		mLogout = debug;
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
