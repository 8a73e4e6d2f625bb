package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppBookListBean;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.pref.AddressPrefenrence;
import com.tordalia.app.pref.UserPrefenrence;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The seeded member 13900000001 signed in as an earlier session leaves it, and the steps the mall tests share. */
final class MallMember {

	/**
	 * Writes the prefs directly, so no login request is made. The backend must already know this
	 * member with this password.
	 */
	static void signIn() {
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "13900000001")
		        .putString("password", "123456").putString("userId", "U1001").putString("vipId", "V1001").putString("mobile", "13900000001")
		        .putString("realName", "张伟").putString("operatorCorpId", "C330400").putString("operatorDeptId", "D330402").commit();
		CarInfo car = new CarInfo();
		car.objId = "OBJ1001";
		car.lpno = "浙F12345";
		MyApplication.setDefaultCar(car);
		// the address an earlier exchange saved
		AddressPrefenrence address = MyApplication.getAddressPref();
		// These fields are set on the object getAddressPref returns, and nothing here commits
		// them.
		address.receiveName = "张伟";
		address.receiveMobile = "13900000001";
		address.receiveProvince = "浙江省";
		address.receiveCity = "嘉兴市";
		address.receiveArea = "南湖区";
		address.receiveAddress = "中环南路1号";
	}

	/** The balance the points (MyPointsActivity) or gold (MyCoinsActivity) screen shows. */
	static int balance(Class<? extends Activity> screen) throws Exception {
		Activity a = Robolectric.buildActivity(screen).setup().get();
		TextView point = a.findViewById(R.id.point);
		// The balance arrives after the screen opens, so this waits for any text. Text that is not
		// a whole number makes parseInt throw.
		return Integer.parseInt(Await.until(() -> point.getText().length() > 0 ? point.getText().toString() : null));
	}

	/** The screen that from opened, built from the intent it started. */
	static <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
		// Consumes the intent. Checking the class first means a wrong screen fails here instead of
		// being built.
		Intent intent = Await.until(() -> shadowOf(from).getNextStartedActivity());
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Presses the positive button of the dialog on top. */
	static void confirm() throws Exception {
		// Waits until the newest dialog is actually showing. button1 is its positive button.
		Dialog d = Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
		d.findViewById(R.id.button1).performClick();
	}

	/** Books at the booking form as the merchant page opens it, at the time the picker shows (now); the success screen's intent, or null when refused (a toast). */
	static Intent book(String merchantId, String service, String points, String title) throws Exception {
		Intent form = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class).putExtra("merchantId", merchantId)
		        .putExtra("reserveService", service).putExtra("reservePoints", points).putExtra("title", title).putExtra("address", "")
		        .putExtra("activeId", "").putExtra("activityTitle", "").putExtra("vipEndTime", "").putExtra("vipStartTime", "");
		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class, form).setup().get();
		// The first confirm accepts the time picker's preset time, and the second submits the
		// booking.
		subscribe.findViewById(R.id.et_subscribe).performClick();
		confirm();
		// Cleared between the two confirms, so only a toast caused by submitting can end the wait
		// below.
		ShadowToast.reset();
		confirm();
		// Peeks without consuming, so getNextStartedActivity still returns the success intent. It
		// returns null when only a refusal toast came.
		Await.until(() -> shadowOf(subscribe).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return shadowOf(subscribe).getNextStartedActivity();
	}

	/** The member's pending booking of that service from My bookings, opened on its detail screen. */
	static BookingDetailActivity openPending(String serviceName) throws Exception {
		MyBookingActivity list = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
		AdapterView<?> rows = listIn(list);
		// The key joins service name and status: a pending booking of 维修 has status "0" and
		// matches "维修0". Returning null keeps the wait going until the list has loaded.
		int at = Await.until(() -> row(rows, serviceName + "0", AppBookListBean.Book.class, b -> b.serviceName + b.status));
		// No row view is passed. The position doubles as the id.
		rows.performItemClick(null, at, at);
		return next(list, BookingDetailActivity.class);
	}

	/** Cancels the booking shown on its detail screen. */
	static void cancel(BookingDetailActivity detail) throws Exception {
		detail.findViewById(R.id.cancel).performClick();
		confirm();
		// The detail screen finishes only after the cancellation succeeds.
		Await.until(() -> detail.isFinishing());
	}

	/** The first list on the screen. */
	static AdapterView<?> listIn(Activity a) {
		// Depth-first from the decor view, so an outer list comes before a nested one. Returns
		// null when the screen has no AdapterView.
		List<View> all = new ArrayList<View>();
		collect(a.getWindow().getDecorView(), all);
		for (View v : all)
			if (v instanceof AdapterView)
				return (AdapterView<?>) v;
		return null;
	}

	/** The position of the list's row whose key is value, or null. */
	static <T> Integer row(AdapterView<?> list, String value, Class<T> type, Function<T, String> key) {
		// Rows of another type, such as a header, are skipped rather than cast.
		for (int i = 0; i < list.getCount(); i++)
			if (type.isInstance(list.getItemAtPosition(i)) && value.equals(key.apply(type.cast(list.getItemAtPosition(i)))))
				return i;
		return null;
	}

	/** Whether a view on the screen shows the text. */
	static boolean shows(Activity a, String text) {
		return shows(a.getWindow().getDecorView(), text);
	}

	/** Whether a view in root shows the text. */
	static boolean shows(View root, String text) {
		List<View> all = new ArrayList<View>();
		collect(root, all);
		for (View v : all)
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
				return true;
		return false;
	}

	/**
	 * Adds the parent before its children, in child order.
	 */
	private static void collect(View v, List<View> all) {
		all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), all);
	}
}
