/*
 * Follows the map tab for a member signed in with 浙F12345 as the default car, with the phone's
 * location fixed for the class through a system property. Once the tab shows the car's plate, the
 * navigation button and its confirm dialog start an intent for an outside navigation app. The
 * destination is parsed from that intent's data and compared with the car's position in the app's
 * coordinates. Finally, the trips button opens the trip list.
 */
package com.tordalia.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.CarHistoryListActivity;
import com.tordalia.app.ui.activity.MainTabActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The map tab finds the car, hands a route to it to the navigation app in that app's coordinates, and opens the trips. */
@RunWith(RobolectricTestRunner.class)
public class MyCarMapFragmentTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
		System.setProperty("amap.location", "30.7652,120.7230");
	}

	@After
	public void noDefaultCar() {
		MyApplication.setDefaultCar(null);
	}

	@AfterClass
	public static void noLocation() {
		System.clearProperty("amap.location");
	}

	@Test
	public void navigatesToTheCarAndOpensItsTrips() throws Exception {
		Intent main = Member.signIn("13900000001", "123456", "浙F12345");
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		// Item 1 is the map tab.
		tabs.setCurrentItem(1);
		Await.until(() -> "浙F12345".equals(((TextView) tabs.findViewById(R.id.txt_carlpno)).getText().toString()));
		tabs.findViewById(R.id.btn_navigation).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Intent navi = Await.until(() -> shadowOf(tabs).getNextStartedActivity());
		// The intent must be addressed to the navigation app's package, not to a screen of this
		// app.
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		// the car stands at 30.752613,120.758044 on the map; the navigation app's coordinates lie about 0.006 north-east
		Matcher to = Pattern.compile("destination=latlng:([\\d.]+),([\\d.]+)").matcher(navi.getDataString());
		assertTrue(navi.getDataString(), to.find());
		// 30.752613 plus about 0.006 gives about 30.7586, and 120.758044 plus about 0.0065 gives
		// about 120.7645; the 0.001 tolerance absorbs the rest of the conversion.
		assertEquals(30.7586, Double.parseDouble(to.group(1)), 0.001);
		assertEquals(120.7645, Double.parseDouble(to.group(2)), 0.001);
		tabs.findViewById(R.id.btn_carhistory).performClick();
		assertEquals(CarHistoryListActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
	}
}
