/*
 * Checks the traffic-violation lookup against the test backend. A signed-in member's default car
 * fills the query form, which starts the results screen. The results screen lists violations and
 * opens a map at the car's recorded position, and a second query screen reuses the saved query by
 * itself. The results helper builds the results screen straight from extras, so the city rules can
 * be tested without the form. The row helper waits for an exact row count before reading a row.
 * The default car is cleared after each test.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.InsuranceMember.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** A traffic-violation lookup, from the query form to where the car was, and the rules the city sets. */
@RunWith(RobolectricTestRunner.class)
public class PeccQueryActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void signOut() {
		// Clears the signed-in member's default car, so the next test's sign-in is not affected by
		// this one.
		MyApplication.setDefaultCar(null);
	}

	/**
	 * Skips the query form and passes plate, engine number, VIN and city as the extras the form
	 * would send.
	 */
	private static PeccResultsActivity results(String plate, String engine, String vin, String city) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PeccResultsActivity.class).putExtra("brandId", plate).putExtra("engineNo", engine)
		        .putExtra("vinNo", vin).putExtra("city", city);
		return Robolectric.buildActivity(PeccResultsActivity.class, i).setup().get();
	}

	private static View row(PeccResultsActivity results, int count, int n) throws Exception {
		ListView list = results.findViewById(R.id.pecc_list);
		// Waits for exactly count child rows before returning row n, so a row is never read from a
		// list that is still filling.
		return Await.until(() -> list.getChildCount() == count ? list.getChildAt(n) : null);
	}

	@Test
	public void defaultCarsViolationsOpenWhereTheCarWasAndTheQueryIsKeptForNextTime() throws Exception {
		InsuranceMember.signIn(0);
		PeccQueryActivity query = Robolectric.buildActivity(PeccQueryActivity.class).setup().get();
		// the city list from the traffic host matches the plate's 浙F to 嘉兴市, which asks for the last 6 of the engine number
		Await.until(() -> "浙江  嘉兴市".equals(text(query, R.id.city)) && "123456".equals(text(query.findViewById(R.id.enginNo), R.id.editText1)));
		query.findViewById(R.id.searchPecc).performClick();
		Intent found = shadowOf(query).getNextStartedActivity();
		assertEquals("浙F12345", found.getStringExtra("brandId"));
		PeccResultsActivity results = Robolectric.buildActivity(PeccResultsActivity.class, found).setup().get();
		View first = row(results, 2, 0);
		assertEquals("机动车行驶超过规定时速未达20%", text(first, R.id.peccAction));
		first.findViewById(R.id.peccMap).performClick();
		Intent map = Await.until(() -> shadowOf(results).getNextStartedActivity());
		assertEquals(PeccPositionMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("30.6912", map.getStringExtra("latitude"));
		assertEquals("嘉兴市南湖区中环南路东升路口", map.getStringExtra("where"));
		// A new query screen with a saved query starts the results screen without a click,
		// carrying the plate and the city value the first query used.
		PeccQueryActivity again = Robolectric.buildActivity(PeccQueryActivity.class).setup().get();
		Intent kept = Await.until(() -> shadowOf(again).getNextStartedActivity());
		assertEquals("浙F12345", kept.getStringExtra("brandId"));
		assertEquals("330400", kept.getStringExtra("city"));
	}

	@Test
	public void wrongEngineNumberAndEmptyCityShowTheNoteAndATimeWithoutTripsOpensTheMapAtMe() throws Exception {
		InsuranceMember.signIn(1);
		// A wrong engine number gives a single row holding the backend's note, with its map button
		// hidden.
		View refused = row(results("浙F12345", "000000", "012345", "330400"), 1, 0);
		assertEquals("发动机号不正确，请核对后重新查询", text(refused, R.id.peccAction));
		assertEquals(View.GONE, refused.findViewById(R.id.peccMap).getVisibility());
		// 宁波 asks for the VIN only
		assertEquals("暂无违章记录", text(row(results("浙F6789B", "", "654321", "330200"), 1, 0), R.id.peccAction));
		// With no position recorded at the violation's time, the map still opens, at latitude 0,
		// and a toast explains why.
		PeccResultsActivity parked = results("浙F6789B", "654321", "654321", "330400");
		row(parked, 1, 0).findViewById(R.id.peccMap).performClick();
		Intent map = Await.until(() -> shadowOf(parked).getNextStartedActivity());
		assertEquals("0", map.getStringExtra("latitude"));
		assertTrue(ShadowToast.showedToast("暂无该时刻的车辆位置"));
	}
}
