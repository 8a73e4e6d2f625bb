/*
 * Robolectric tests of the two registration forms against the test backend, with the position
 * supplied through system properties. One test waits for the city field to take the city set in
 * amap.location.city. The other fills the three pages of the form: first the account, then the car
 * by picking brand, model, style and fuel from dialog lists, then the device code. It finishes by
 * checking that the backend lists the car as bound, and deletes it. pick waits for a showing
 * dialog whose list has a row with the given text, and row searches the view tree depth-first for
 * that row.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyEditText;

import java.util.Random;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The older registration form picks the city the phone is in; its pages register, add the car and bind its device. */
@RunWith(RobolectricTestRunner.class)
public class NewRegisterActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
		// Set before any activity is built; noPosition clears the properties after the class so
		// later classes run with no position.
		System.setProperty("amap.location", "30.7486,120.7560");
		System.setProperty("amap.location.city", "嘉兴市");
	}

	@AfterClass
	public static void noPosition() {
		System.clearProperty("amap.location");
		System.clearProperty("amap.location.city");
	}

	@Test
	public void cityComesFromThePosition() throws Exception {
		final EditText city = (EditText) Robolectric.buildActivity(NewRegisterActivity.class).setup().get().findViewById(R.id.et_slect_city);
		Await.until(() -> "嘉兴市".equals(city.getText().toString()));
	}

	/** Clicks the row showing the text in the list of the dialog on top, once it has loaded. */
	private static void pick(String text) throws Exception {
		View row = Await.until(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() ? row(d.getWindow().getDecorView(), text) : null;
		});
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// Position and id are taken from the list itself, so the click reports what a real tap on
		// that row would.
		int at = list.getPositionForView(row);
		list.performItemClick(row, at, list.getItemIdAtPosition(at));
	}

	/** The list row holding a view that shows the text, or null. */
	private static View row(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			// Climbs from the matching TextView to the AdapterView's direct child, which is the
			// row view the adapter supplied.
			while (v.getParent() instanceof View && !(v.getParent() instanceof AdapterView))
				v = (View) v.getParent();
			// A match outside any AdapterView gives null, so text such as a dialog title is
			// skipped and the search goes on.
			return v.getParent() instanceof AdapterView ? v : null;
		}
		// Children are searched in order, so the first matching row in depth-first order wins.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = row(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void olderRegistrationAddsTheCarAndBindsItsDevice() throws Exception {
		Await.quiet();
		Random random = new Random();
		// A random plate, account and phone keep repeated runs from clashing on the backend. The
		// plate is 浙G plus a number from 10000 to 99999; the phone is 137 plus eight zero-padded
		// digits, so 42 gives 13700000042.
		String lpno = "浙G" + (10000 + random.nextInt(90000));
		RegisterActivity pages = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) pages.findViewById(R.id.et_account)).setText("u" + (100000 + random.nextInt(900000)));
		((EditText) pages.findViewById(R.id.et_password)).setText("123456");
		((EditText) pages.findViewById(R.id.et_phone)).setText("137" + String.format("%08d", random.nextInt(100000000)));
		pages.findViewById(R.id.et_slect_city).performClick();
		pick("杭州市");
		pages.findViewById(R.id.btn_register).performClick();
		ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
		// A successful registration moves the pager to its car page, at index 1.
		Await.until(() -> pager.getCurrentItem() == 1);

		((MyEditText) pages.findViewById(R.id.et_lpno)).setText(lpno);
		pages.findViewById(R.id.tv_brand).performClick();
		pick("丰田");
		pages.findViewById(R.id.tv_model).performClick();
		pick("卡罗拉");
		pages.findViewById(R.id.tv_style).performClick();
		pick("卡罗拉 2021款 1.2T 自动精英版");
		pages.findViewById(R.id.fueltype).performClick();
		pick("93号汽油");
		pages.findViewById(R.id.et_registertime).performClick();
		// button1 confirms the date picker and keeps its preset date.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		pages.findViewById(R.id.btn_add).performClick();
		// Adding the car moves the pager to the device page, at index 2.
		Await.until(() -> pager.getCurrentItem() == 2);

		((EditText) pages.findViewById(R.id.et_verificationcode)).setText("D10000003");
		pages.findViewById(R.id.btn_binding).performClick();
		Await.until(() -> pages.isFinishing());
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// The account is new, so the car just added is expected as entry 0 of its vehicle list.
		JSONArray cars = Members.post(PackagePostData.getGrantedVehicleList(0)).getJSONObject("detail").getJSONArray("vehicleList");
		// Plate and isbind are joined into one string, so a failure shows both; the test expects
		// isbind to be 1 after binding.
		assertEquals(lpno + " 1", cars.getJSONObject(0).getString("lpno") + " " + cars.getJSONObject(0).getString("isbind"));
		Members.post(PackagePostData.delVehicle(cars.getJSONObject(0).getString("objId")));
	}
}
