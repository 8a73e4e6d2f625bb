// Stand-in for the Baidu navigation SDK's guide engine: a plain guide view; going back ends the guidance.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class BNRouteGuideManager {

	public interface OnNavigationListener {

		void onNaviGuideEnd();

		void notifyOtherAction(int actionType, int arg1, int arg2, Object obj);
	}

	private static BNRouteGuideManager sInstance;
	private OnNavigationListener listener;

	public static synchronized BNRouteGuideManager getInstance() {
		if (sInstance == null) {
			sInstance = new BNRouteGuideManager();
		}
		return sInstance;
	}

	public View onCreate(Activity activity, OnNavigationListener listener) {
		this.listener = listener;
		TextView view = new TextView(activity);
		view.setGravity(Gravity.CENTER);
		view.setText("导航中");
		return view;
	}

	/**
	 * Empty here, as are onPause and onStop; the SDK's guide engine pauses and resumes guidance on
	 * these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		listener = null;
	}

	public void onBackPressed(boolean landscape) {
		if (listener != null) {
			listener.onNaviGuideEnd();
		}
	}
}
