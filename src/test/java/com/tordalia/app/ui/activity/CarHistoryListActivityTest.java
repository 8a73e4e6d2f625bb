/*
 * Checks trip history against a Backend started once per class, signed in as a fixed member whose
 * car is 浙F12345. The tests step back with preMonth, read the trip list and totals, replay one
 * trip on RoadRecodeMapActivity with its driving-event counts, and follow its share intent. Other
 * cases cover a period without trips and a map given a track with no points. The default car is
 * cleared after each test, so none starts with one left by an earlier test.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** A day's trips, one replayed on the map with its driving events, and its track shared. */
@RunWith(RobolectricTestRunner.class)
public class CarHistoryListActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void noDefaultCar() {
		MyApplication.setDefaultCar(null);
	}

	@Test
	public void yesterdaysSecondTripReplaysAndShares() throws Exception {
		Member.signIn("13900000001", "123456", "浙F12345");
		CarHistoryListActivity list = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
		// One preMonth click reaches the period whose list holds the two trips.
		list.findViewById(R.id.preMonth).performClick();
		Await.until(() -> list.mAdapter.getCount() == 2);
		// 35.7 is the period's total mileage; the second trip alone shows 18.1 on the map.
		assertEquals("35.7", ((TextView) list.findViewById(R.id.txt_roadmile)).getText().toString());
		// Position 1 is the second trip, the evening one.
		list.mListview.performItemClick(null, 1, 1);
		// The wait hands back the started intent once the list has launched the replay screen.
		Intent replay = Await.until(() -> shadowOf(list).getNextStartedActivity());
		RoadRecodeMapActivity map = Robolectric.buildActivity(RoadRecodeMapActivity.class, replay).setup().get();
		assertEquals("18.1", ((TextView) map.findViewById(R.id.txt_roadmile)).getText().toString());
		// the evening trip braked hard once and slowed down hard once
		Await.until(() -> "1".equals(((TextView) map.findViewById(R.id.brakesText)).getText().toString()));
		assertEquals("1", ((TextView) map.findViewById(R.id.decelerationText)).getText().toString());
		assertEquals("0", ((TextView) map.findViewById(R.id.accelerationText)).getText().toString());
		map.findViewById(R.id.actionbar_rigth_btn).performClick();
		Intent share = Await.until(() -> shadowOf(map).getNextStartedActivity());
		// The share goes through a chooser, so the text sits on the send intent wrapped in
		// EXTRA_INTENT.
		String text = share.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
		// The text is passed as the assertion message, so a failure prints what was actually
		// shared.
		assertTrue(text, text.contains("18.1") && text.contains("https://saasapis.insurer.example/saasapi/h5/track?id="));
	}

	@Test
	public void trackWithoutPointsLeavesNoProgressShowing() {
		// The track JSON is handed to the map through MyApplication rather than fetched; its empty
		// pointdata array is the case under test.
		MyApplication.putToTransfer("json", "{\"result\":0,\"detail\":{\"totalFuelAge\":\"0\",\"totalMileAge\":\"0\",\"duration\":\"0\","
		        + "\"averageSpeed\":\"0\",\"averageFuel\":\"0\",\"fuelCost\":\"0\",\"pointdata\":[]}}");
		Robolectric.buildActivity(RoadRecodeMapActivity.class, new Intent().putExtra("objId", "OBJ1001")).setup();
		// Passes when no dialog was ever shown or the last one is already closed.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dayWithoutTripsShowsTheNoteAndNoWholeDayTrack() throws Exception {
		Member.signIn("13900000001", "123456", "浙F12345");
		CarHistoryListActivity list = Robolectric.buildActivity(CarHistoryListActivity.class).setup().get();
		// Three clicks reach a period with no trips, where the footer shows the no-records note.
		for (int i = 0; i < 3; i++)
			list.findViewById(R.id.preMonth).performClick();
		Await.until(() -> "所选时段内没有行车记录".equals(((TextView) list.mFootView.findViewById(R.id.tv_getover)).getText().toString()));
		// With no trips the oil total shows "--" instead of a number.
		assertEquals("--", ((TextView) list.findViewById(R.id.txt_oilcount)).getText().toString());
		list.findViewById(R.id.ll_alldaytrack).performClick();
		// The expected toast comes from the oxygen library's string resources, not the app's.
		assertEquals(RuntimeEnvironment.getApplication().getString(com.tordalia.oxygen.R.string.novehicletrack), ShadowToast.getTextOfLatestToast());
	}
}
