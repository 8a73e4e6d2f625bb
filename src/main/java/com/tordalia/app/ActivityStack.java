package com.tordalia.app;

import android.app.Activity;

import com.tordalia.roadlens.RoadLensActivityStack;

import java.util.ArrayList;

/**
 * The app's list of open screens. It shares its list with RoadLensActivityStack; BaseActivtiy adds
 * itself in onCreate and removes itself in onDestroy.
 */
public class ActivityStack extends RoadLensActivityStack {
	private static ActivityStack instance;

	public static ActivityStack getActivityManager() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		// mActivity is a static field of the parent, so it is created here if nothing has created
		// it yet.
		if (mActivity == null) {
			mActivity = new ArrayList<Activity>();
		}
		return instance;
	}

	/**
	 * Whether the most recently added screen is of the given class.
	 */
	public boolean isLastActivity(Class<?> cls) {
		if (mActivity.isEmpty()) {
			return false;
		}
		// This is an exact class match: a screen whose class is a subclass of cls gives false.
		return mActivity.get(mActivity.size() - 1).getClass().equals(cls);
	}

	/**
	 * 退出应用：关闭所有界面
	 */
	public void AppExit() {
		// All closing is delegated to the parent's finishAllActivity.
		finishAllActivity();
	}
}
