/*
 * A Robolectric test of the reminder switches for the default vehicle: it switches one off, saves,
 * and opens the screen again to check that the backend kept the change. edit builds the screen and
 * presses the action-bar button to enter switch mode. It then waits until the box in row 1 is
 * visible, because the switches arrive from the backend. box reaches a row's CheckBox by child
 * index, so the rows must already be laid out.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.pref.UserPrefenrence;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The reminder switches of the default vehicle, kept by the backend. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The screen in switch mode, once the vehicle's switches have come. */
	private static MessageTypeActivity edit() throws Exception {
		MessageTypeActivity a = Robolectric.buildActivity(MessageTypeActivity.class).setup().get();
		a.findViewById(R.id.actionbar_rigth_btn).performClick();
		Await.until(() -> box(a, 1).getVisibility() == View.VISIBLE);
		return a;
	}

	private static CheckBox box(MessageTypeActivity a, int row) {
		return (CheckBox) ((ListView) a.findViewById(R.id.listView1)).getChildAt(row).findViewById(R.id.messagetype_switch);
	}

	@Test
	public void switchedOffReminderStaysOffForTheVehicle() throws Exception {
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "13900000001")
		        .putString("password", "123456").commit();
		CarInfo car = new CarInfo();
		car.objId = "OBJ1002";
		// The screen works on the default car's objId, so OBJ1002 is the vehicle whose switches
		// are read and saved.
		MyApplication.setDefaultCar(car);

		MessageTypeActivity a = edit();
		assertTrue(box(a, 1).isChecked());
		box(a, 1).performClick();
		// The same action-bar button that entered switch mode now saves; the toast 设置成功 marks the
		// save as done.
		a.findViewById(R.id.actionbar_rigth_btn).performClick();
		Await.until(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

		MessageTypeActivity b = edit();
		assertFalse(box(b, 1).isChecked());
		// Row 2 is still checked, which shows the save changed only the switch that was clicked.
		assertTrue(box(b, 2).isChecked());
	}
}
