package com.tordalia.app.ui.activity.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MemberSession;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** U4: a destination picked on the map goes to a vehicle found by its plate, and the route screen follows the task. */
@RunWith(RobolectricTestRunner.class)
public class ShakeNaviActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
		System.setProperty("amap.location", "30.7486,120.7560");
	}

	@AfterClass
	public static void noPosition() {
		System.clearProperty("amap.location");
	}

	@Test
	public void destinationGoesToTheVehicleFound() throws Exception {
		MemberSession.signIn("13900000001");
		final ShakeNaviActivity navi = Robolectric.buildActivity(ShakeNaviActivity.class).setup().get();
		final AutoCompleteTextView plate = (AutoCompleteTextView) navi.findViewById(R.id.navi_lpno_edittext);
		plate.setText("浙F1234");
		navi.findViewById(R.id.navi_btn_search).performClick();
		Await.until(() -> plate.isPopupShowing());
		plate.setListSelection(0);
		plate.performCompletion();
		navi.findViewById(R.id.actionbar_rigth_btn).performClick();
		Intent route = Await.until(() -> shadowOf(navi).getNextStartedActivity());
		assertEquals(DrivingRoutePlanactivity.class.getName(), route.getComponent().getClassName());
		assertEquals("OBJ1001", NavigatePrefenrence.getSharedPreferences(navi).getString("vehicleId", ""));
	}
}
