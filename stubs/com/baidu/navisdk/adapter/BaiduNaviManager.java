// Stand-in for the Baidu navigation SDK's BaiduNaviManager: init succeeds, and a route of two or more points goes to the navigator.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {

	public interface NaviInitListener {

		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {

		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static BaiduNaviManager sInstance;
	private static boolean sInited;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mNativeLibraryPath;

	public static synchronized BaiduNaviManager getInstance() {
		if (sInstance == null) {
			sInstance = new BaiduNaviManager();
		}
		return sInstance;
	}

	public static boolean isNaviInited() {
		return sInited;
	}

	public void setNativeLibraryPath(String path) {
		mNativeLibraryPath = path;
	}

	/** The listener hears initStart now, then the key check and initSuccess on the main thread. */
	public void init(Activity activity, String sdcardRootPath, String appFolderName, final NaviInitListener listener, Object ttsCallback) {
		listener.initStart();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				sInited = true;
				listener.onAuthResult(0, "");
				listener.initSuccess();
			}
		});
	}

	/** Plans the route: with at least a start and an end the navigator opens, otherwise planning fails. */
	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav, final RoutePlanListener listener) {
		// Preference and isGPSNav are ignored, though in the Baidu SDK they pick the route and
		// real or simulated guidance.
		final boolean planned = sInited && nodes != null && nodes.size() >= 2;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (planned) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return planned;
	}
}
