/*
 * Keeps the Application in static APP_CONTEXT and hands it to RoadLensManager at startup. init
 * passes it to CrashHandler, so before onCreate it would pass null.
 */
package com.tordalia.roadlens;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    public static Context APP_CONTEXT;

    @Override
    public void onCreate() {
        super.onCreate();
        APP_CONTEXT = this;
        RoadLensManager.getInstance(APP_CONTEXT);
    }

    /**
    * 初始化异常捕获
    * */
    public static void init() {
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(APP_CONTEXT);
    }

}
