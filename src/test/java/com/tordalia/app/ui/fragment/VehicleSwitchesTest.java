package com.tordalia.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.MyCarInforActivity;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The 共享 switch of the vehicle record and the 隐身 switch of the 我的车辆 tab flip the car on the backend. */
@RunWith(RobolectricTestRunner.class)
public class VehicleSwitchesTest {

	@After
	public void settle() throws Exception {
		Await.quiet();
	}

	/** The car as the backend lists it: "ispublic invisibleStatus". */
	private static String state(String objId) throws Exception {
		// Only the member's own cars, under "private", are searched.
		JSONArray cars = Members.post(PackagePostData.availableObjList()).getJSONObject("detail").getJSONArray("private");
		for (int i = 0; i < cars.length(); i++) {
			JSONObject car = cars.getJSONObject(i);
			if (objId.equals(car.getString("objId"))) {
				// "1 0", for example, means shared and not hidden.
				return car.getInt("ispublic") + " " + car.getInt("invisibleStatus");
			}
		}
		// An unlisted car gives null, which every equals check below treats as a mismatch.
		return null;
	}

	@Test
	public void switchesFlipOnTheBackend() throws Exception {
		MainTabActivity tabs = Member.signIn();
		MyCarInforActivity record = Member.record("浙F6789B");
		ToggleButton share = (ToggleButton) record.findViewById(R.id.toogle_sharecar);
		share.performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.mlistview);
		// Row 1 of the share types; the record then reads 已共享给：代驾.
		types.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Await.until(() -> "已共享给：代驾".equals(((TextView) record.findViewById(R.id.tx_has_share_vehicle)).getText().toString()));
		assertEquals("1 0", state("OBJ1002"));
		share.performClick();
		Await.until(() -> "0 0".equals(state("OBJ1002")));
		// leaving the record before its delayed list refresh
		record.finish();
		// Moves the main looper 6 s ahead, so the refresh the record scheduled fires now and not
		// during the hide.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		// the car list that refresh asks for lands before the hide, or it brings back the car as it was
		Await.quiet();

		// hiding the default car closes its sharing too
		ToggleButton hide = (ToggleButton) tabs.findViewById(R.id.toogle_hidelocation);
		hide.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Waits until the app's own default car shows as hidden.
		Await.until(() -> MyApplication.getDefaultCar().invisibleStatus == 1);
		assertEquals("0 1", state("OBJ1001"));
		hide.performClick();
		// Showing the car again leaves both cars at "0 0", the state the test found.
		Await.until(() -> "0 0".equals(state("OBJ1001")));
	}
}
