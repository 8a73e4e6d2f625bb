package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyCarInforActivity;
import com.tordalia.app.ui.activity.SplashActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** The seeded member (two vehicles) signed in through the launcher; the backend read and set with the app's own command builders. */
public final class Member {

	public static MainTabActivity signIn() throws Exception {
		Backend.start();
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000001").putString("password", "123456").commit();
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
		Await.until(() -> shown.getText().length() > 0);
		while (!lpno.equals(shown.getText().toString())) {
			record.findViewById(R.id.next_car_btn).performClick();
			Await.until(() -> true);
		}
		return record;
	}

	/** Lets the app's requests still under way come back and be handled, so that none lands in the next test. */
	public static void settle() throws Exception {
		Await.until(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof OFNetWorkThread && t.isAlive()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The backend's answer to a command, as JSON. */
	public static JSONObject post(String body) throws Exception {
		return new JSONObject(OFHttpWork.postResponse(MyApplication.APP_URL, body)[1]);
	}

	/** A vehicle of the member's own for a test to change: a Corolla without device or contract. */
	public static String addVehicle(String lpno) throws Exception {
		JSONObject a = post(PackagePostData.addVehicle(lpno, "B02", "", "", "S0201", "93", "", "", "", "U1001", "T020101", "1.2T", "0", ""));
		return a.getJSONObject("detail").getString("objId");
	}
}
