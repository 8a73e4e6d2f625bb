package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Signs a member in through the launcher with a stored login, and opens the main screen that loads the member's vehicles. */
public final class MemberSession {

	public static void signIn(String user) throws Exception {
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", user)
		        .putString("password", "123456").commit();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = Await.until(() -> shadowOf(splash).getNextStartedActivity());
		Robolectric.buildActivity(Class.forName(main.getComponent().getClassName()).asSubclass(android.app.Activity.class), main).setup();
		Await.until(() -> MyApplication.getDefaultCar());
	}
}
