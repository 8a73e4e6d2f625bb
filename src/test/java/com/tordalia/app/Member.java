package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.AvailableObjListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.SigninBean;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.LoginActivity;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyCarInforActivity;
import com.tordalia.app.ui.activity.SplashActivity;
import com.tordalia.oxygen.util.OFJsonUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** A seeded member signed in as after the launcher; the backend read and set with the app's own command builders. */
public final class Member {

	/** Runs the launcher with the login stored (the demo account stops at the login screen), signs in, picks the vehicle. */
	public static Intent signIn(String user, String password, String plate) throws Exception {
		// An earlier test's requests are left to answer first, so none lands in this sign-in.
		Await.quiet();
		Context app = RuntimeEnvironment.getApplication();
		UserPrefenrence.getSharedPreferences(app).edit().putString("username", user).putString("password", password).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// This waits for the screen the launcher opens next. The intent is returned, not started.
		Intent next = Await.until(() -> shadowOf(splash).getNextStartedActivity());
		// Element [1] of postResponse is the answer body. parseLogin stores the signed-in session
		// as the login screen would.
		SigninBean login = OFJsonUtil.getObjectFromJson(OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.signin(user, password))[1], SigninBean.class);
		LoginActivity.parseLogin(login, app, user, password);
		AvailableObjListBean cars = OFJsonUtil.getObjectFromJson(OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.availableObjList())[1],
		        AvailableObjListBean.class);
		// If no vehicle has the plate, the default car stays as it was; if several have it, the
		// last one wins.
		for (CarInfo car : cars.detail.privateList)
			if (car.lpno.equals(plate))
				MyApplication.setDefaultCar(car);
		return next;
	}

	/** The seeded member (two vehicles) through the launcher to the main tabs, which pick its default car. */
	public static MainTabActivity signIn() throws Exception {
		Backend.start();
		Await.quiet();
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000001").putString("password", "123456").commit();
		// This is cleared so that the wait below ends only when the main tabs pick a car in this
		// run.
		MyApplication.setDefaultCar(null);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = Await.until(() -> shadowOf(splash).getNextStartedActivity());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		Await.until(() -> MyApplication.getDefaultCar());
		return tabs;
	}

	/** The vehicle record (MyCarInforActivity) turned to the car of that plate with its next button. */
	public static MyCarInforActivity record(String lpno) throws Exception {
		MyCarInforActivity record = Robolectric.buildActivity(MyCarInforActivity.class).setup().get();
		TextView shown = (TextView) record.findViewById(R.id.car_lpno_text);
		// Waits until the record shows a first vehicle.
		Await.until(() -> shown.getText().length() > 0);
		// The plate must belong to one of the member's vehicles, or the loop keeps pressing next.
		while (!lpno.equals(shown.getText().toString())) {
			record.findViewById(R.id.next_car_btn).performClick();
			// Idles the main looper once so the click's update is shown before the plate is
			// compared again.
			Await.until(() -> true);
		}
		// the record's other requests (the service types its share dialog lists) answer before a test acts
		Await.quiet();
		return record;
	}

	/** A vehicle of the member's own for a test to change: a Corolla without device or contract. */
	public static String addVehicle(String lpno) throws Exception {
		// The backend's answer carries the new vehicle's objId under detail.
		JSONObject a = Members.post(PackagePostData.addVehicle(lpno, "B02", "", "", "S0201", "93", "", "", "", "U1001", "T020101", "1.2T", "0", ""));
		return a.getJSONObject("detail").getString("objId");
	}
}
