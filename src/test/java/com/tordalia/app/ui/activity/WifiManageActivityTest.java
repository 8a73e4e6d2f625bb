/*
 * Drives the vehicle record's WiFi screen against the backend. A helper opens that screen from a
 * plate. One test then renames the hotspot through the change screen, restores the factory name
 * through a confirm dialog, and opens a second car to check the no-device notice. Each screen is
 * built by hand from the intent the screen before it started, since Robolectric only records
 * started activities and does not launch them.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The car's hotspot renamed from the record's WiFi screen, then reset to the device's factory name; none for a car without device. */
@RunWith(RobolectricTestRunner.class)
public class WifiManageActivityTest {

	/**
	 * Runs after each test so that requests a screen still has in flight answer before the next
	 * test starts on the same backend.
	 */
	@After
	public void settle() throws Exception {
		Await.quiet();
	}

	private static Activity wifi(String lpno) throws Exception {
		Activity record = Member.record(lpno);
		record.findViewById(R.id.wifi_btn).performClick();
		// The record screen only records the started intent; building WifiManageActivity from that
		// intent is what actually opens the WiFi screen.
		return Robolectric.buildActivity(WifiManageActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
	}

	@Test
	public void hotspotIsRenamedAndReset() throws Exception {
		Member.signIn();
		Activity wifi = wifi("浙F12345");
		TextView name = (TextView) wifi.findViewById(R.id.vehicle_name);
		// The factory name shown before any change is what the restore step must bring back at the
		// end.
		Await.until(() -> "CAR-D10000001".equals(name.getText().toString()));
		wifi.findViewById(R.id.change_wifi).performClick();
		Intent changing = shadowOf(wifi).getNextStartedActivityForResult().intent;
		Activity change = Robolectric.buildActivity(ChangeWifiActivity.class, changing).setup().get();
		((EditText) change.findViewById(R.id.et_wifi_name)).setText("张伟的车");
		((EditText) change.findViewById(R.id.et_wifi_password)).setText("zw2026ok");
		change.findViewById(R.id.btn_save).performClick();
		Await.until(() -> change.isFinishing());
		// The change screen's result is not routed on its own, so its result code is handed to the
		// WiFi screen here with no data intent; the new name must then come from the screen
		// reloading it.
		shadowOf(wifi).receiveResult(changing, shadowOf(change).getResultCode(), null);
		Await.until(() -> "张伟的车".equals(name.getText().toString()));
		assertEquals("zw2026ok", ((TextView) wifi.findViewById(R.id.vehicle_password)).getText().toString());
		wifi.findViewById(R.id.restore_production_settings).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Await.until(() -> "CAR-D10000001".equals(name.getText().toString()));

		// The second car has no device, so the wait is for the notice rather than for a name.
		Activity none = wifi("浙F6789B");
		Await.until(() -> none.findViewById(R.id.not_open_wifi).getVisibility() == View.VISIBLE);
	}
}
