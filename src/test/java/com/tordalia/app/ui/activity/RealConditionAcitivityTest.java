package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The device's readings on the gauges and, item by item, on the detail table; none for a vehicle without a device. */
@RunWith(RobolectricTestRunner.class)
public class RealConditionAcitivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void noDefaultCar() {
		MyApplication.setDefaultCar(null);
	}

	@Test
	public void showsTheDevicesReadingsAndTheirDetail() throws Exception {
		Member.signIn("13900000001", "123456", "浙F12345");
		ActivityController<RealConditionAcitivity> screen = Robolectric.buildActivity(RealConditionAcitivity.class).setup();
		RealConditionAcitivity gauges = screen.get();
		TextView miles = gauges.findViewById(R.id.txt_miles);
		Await.until(() -> "36520.0km".equals(miles.getText().toString()));
		gauges.findViewById(R.id.actionbar_rigth_btn).performClick();
		ActivityController<RealConditionDetailActivity> detail = Robolectric.buildActivity(RealConditionDetailActivity.class,
		        shadowOf(gauges).getNextStartedActivity()).setup();
		ListView rows = detail.get().findViewById(R.id.listview);
		// a title row, then speed, engine speed, coolant, battery, fuel now, distance and fuel in all
		Await.until(() -> rows.getAdapter().getCount() == 8);
		// closed, the screens stop polling, so no later test gets their answers (the detail screen's timer has no stop of
		// its own)
		detail.pause().stop().destroy();
		detail.get().mTimer.cancel();
		screen.pause().stop().destroy();
	}

	@Test
	public void vehicleWithoutDeviceGetsTheBackendsRefusal() throws Exception {
		Member.signIn("13900000001", "123456", "浙F6789B");
		ActivityController<RealConditionAcitivity> screen = Robolectric.buildActivity(RealConditionAcitivity.class).setup();
		assertEquals("车辆未绑定设备，暂无实时车况", Await.until(() -> ShadowToast.getTextOfLatestToast()));
		screen.pause().stop().destroy();
	}
}
