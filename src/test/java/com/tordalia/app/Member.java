package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.oxygen.util.OFJsonUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A seeded member signed in as after the launcher: its settings and login stored, and one of its vehicles the default. */
public final class Member {

	/** Runs the launcher with the login stored (the demo account stops at the login screen), signs in, picks the vehicle. */
	public static Intent signIn(String user, String password, String plate) throws Exception {
		Await.quiet();
		Context app = RuntimeEnvironment.getApplication();
		UserPrefenrence.getSharedPreferences(app).edit().putString("username", user).putString("password", password).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = Await.until(() -> shadowOf(splash).getNextStartedActivity());
		SigninBean login = OFJsonUtil.getObjectFromJson(OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.signin(user, password))[1], SigninBean.class);
		LoginActivity.parseLogin(login, app, user, password);
		AvailableObjListBean cars = OFJsonUtil.getObjectFromJson(OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.availableObjList())[1],
		        AvailableObjListBean.class);
		for (CarInfo car : cars.detail.privateList)
			if (car.lpno.equals(plate))
				MyApplication.setDefaultCar(car);
		return next;
	}
}
