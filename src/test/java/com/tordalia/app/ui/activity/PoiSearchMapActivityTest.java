/*
 * Checks the surroundings screen opened from the car and a place's result map. Opened with
 * isFromCar, the first screen loads four categories; choosing one starts the place list with the
 * category's service type, name and the car's latitude. The second test opens a result map
 * straight from a place's extras and checks its title.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** The car's surroundings screen offers the carrier's categories and searches one around the car. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchMapActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void categorySearchesAroundTheCar() throws Exception {
		Member.signIn();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PoiSearchMapActivity.class).putExtra("isFromCar", true);
		final PoiSearchMapActivity map = Robolectric.buildActivity(PoiSearchMapActivity.class, open).setup().get();
		final GridView grid = (GridView) map.findViewById(R.id.myGrid);
		Await.until(() -> grid.getAdapter().getCount() == 4);
		// Clicks position 1, the second category; no row view is passed.
		grid.performItemClick(null, 1, 1);
		Intent list = shadowOf(map).getNextStartedActivity();
		assertEquals(PoiSearchListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("9", list.getStringExtra("serviceType"));
		assertEquals("维修保养", list.getStringExtra("selectTypeName"));
		// The latitude is the car's position, not the phone's.
		assertEquals("30.752613", list.getStringExtra("latitudeString"));
	}

	@Test
	public void placeOpensWithItsInfoWindow() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PoiSearchResultMapActivity.class).putExtra("poi_id", "M01")
		        .putExtra("poi_name", "嘉兴车友汽车服务中心").putExtra("longitudeString", "120.7630").putExtra("latitudeString", "30.7395");
		// the place's info window is filled from the mark that its marker's title finds
		PoiSearchResultMapActivity map = Robolectric.buildActivity(PoiSearchResultMapActivity.class, open).setup().get();
		assertEquals("嘉兴车友汽车服务中心", ((android.widget.TextView) map.findViewById(R.id.actionbar_title)).getText().toString());
	}
}
