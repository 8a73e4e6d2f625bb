/*
 * Robolectric tests of the road-look feature against the backend replacement, which is started
 * once for the class. openMap sets the user, puts a start position in the application's transfer
 * store and builds the map activity. It then waits until at least three cars are marked and the
 * look count is shown. car finds one mark by its device id. The tests click the marks of an online
 * car, an offline car and a car seen by a user with no looks left. They also drive the search
 * screen by phone number and by address, checking the list entry and what choosing it returns or
 * opens.
 */
package com.tordalia.app.haoxiangche.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.haoxiangche.activity.RoadLenSearchActivity;
import com.tordalia.app.haoxiangche.activity.VehicleRoadlensMapActivity;
import com.tordalia.app.haoxiangche.bean.KeyWordItem;
import com.tordalia.app.haoxiangche.bean.Vehicle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A look at a car near a place, picked on the map or found by its owner's phone number. */
@RunWith(RobolectricTestRunner.class)
public class RoadlensFragmentTest {

	@BeforeClass
	public static void backend() {
		server.Backend.start();
	}

	private static RoadlensFragment openMap(String userId) throws Exception {
		// The user id decides which look count the backend returns; U1005 has none in the no-looks
		// test.
		MyApplication.getPref().userId = userId;
		// Put in place before the activity is built so the position is there when it is created.
		MyApplication.putToTransfer("resPos", new LatLng(30.752613, 120.758044));
		VehicleRoadlensMapActivity map = Robolectric.buildActivity(VehicleRoadlensMapActivity.class).setup().get();
		final RoadlensFragment f = (RoadlensFragment) map.getSupportFragmentManager().findFragmentById(R.id.container);
		// The marks and the count ending in 次 both arrive asynchronously; the tests need three
		// marks and a count they can parse.
		Await.until(() -> f.marks.size() >= 3 && ((TextView) f.getView().findViewById(R.id.myycount)).getText().toString().endsWith("次"));
		return f;
	}

	private static Vehicle car(RoadlensFragment f, String deviceId) {
		for (Vehicle v : f.marks)
			if (deviceId.equals(v.deviceId))
				return v;
		throw new AssertionError("no car " + deviceId + " on the map");
	}

	@Test
	public void aLookAtANearbyCarPlaysItsClipAndCostsOneLook() throws Exception {
		final RoadlensFragment f = openMap("U1001");
		final TextView count = (TextView) f.getView().findViewById(R.id.myycount);
		// The count text is a number followed by 次, so "5次" parses to 5.
		int before = Integer.parseInt(count.getText().toString().replace("次", ""));
		f.onMarkerClick(car(f, "RL9001").getMarker());
		final TextView date = (TextView) f.getView().findViewById(R.id.txt_date);
		Await.until(() -> date.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
		// A look costs one, so a count of 5 must become "4次".
		Await.until(() -> count.getText().toString().equals((before - 1) + "次"));
		assertEquals("16℃", ((TextView) f.getView().findViewById(R.id.txt_thermometer)).getText().toString());
		assertEquals("消耗了1次瞄一眼机会", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anOfflineCarShowsItsClosedCardAndSendsNoRequest() throws Exception {
		RoadlensFragment f = openMap("U1001");
		f.onMarkerClick(car(f, "RL9002").getMarker());
		// The closed card needs no request, so one idle of the main looper is enough.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.rlVideoClose).getVisibility());
		assertEquals(View.GONE, f.getView().findViewById(R.id.rlVideoScan).getVisibility());
	}

	@Test
	public void withNoLooksLeftACarOffersThePackagesInsteadOfALook() throws Exception {
		RoadlensFragment f = openMap("U1005");
		assertEquals("0次", ((TextView) f.getView().findViewById(R.id.myycount)).getText().toString());
		// A user with no looks gets a purchase prompt when the map opens. It is dismissed first so
		// that the assertion below sees the prompt the click brings back.
		ShadowDialog.getLatestDialog().dismiss();
		f.onMarkerClick(car(f, "RL9001").getMarker());
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The purchase prompt comes back (the one of the empty count was closed).
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, f.getView().findViewById(R.id.cardvehicle_layout_roadlen).getVisibility());
	}

	@Test
	public void searchingAPhoneNumberListsItsCarAndReturnsItsPlace() throws Exception {
		MyApplication.getPref().userId = "U1001";
		final RoadLenSearchActivity search = Robolectric.buildActivity(RoadLenSearchActivity.class).setup().get();
		search.txt_search.setText("13700000003");
		// Sending the search action from the field runs the phone number search.
		search.txt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The probe returns the list only once its adapter holds exactly one entry, and null
		// otherwise, so Await keeps waiting.
		final ListView list = Await.until(() -> {
			ListView l = (ListView) search.findViewById(R.id.listview);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1 ? l : null;
		});
		assertEquals("浙F2D618 王芳", ((Vehicle) list.getAdapter().getItem(0)).licensePlateNo + " " + ((Vehicle) list.getAdapter().getItem(0)).ownerName);
		list.performItemClick(null, 0, 0);
		// Choosing the row finishes the search with RESULT_OK and puts the car's position in the
		// lat extra.
		Intent back = shadowOf(search).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertTrue(back.getDoubleExtra("lat", 0) > 30.75);
	}

	@Test
	public void searchingAnAddressListsItsPlaceAndOpensTheMapThere() throws Exception {
		MyApplication.getPref().userId = "U1001";
		final RoadLenSearchActivity search = Robolectric.buildActivity(RoadLenSearchActivity.class).setup().get();
		((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(1); // 搜索地址
		search.txt_search.setText("秀园路");
		// No search action is sent here; setting the text alone must produce the address list.
		final ListView list = Await.until(() -> {
			ListView l = (ListView) search.findViewById(R.id.listview);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 1 ? l : null;
		});
		assertEquals("新城街道秀园路166号", ((KeyWordItem) list.getAdapter().getItem(0)).name);
		list.performItemClick(null, 0, 0);
		// The chosen address opens the map with its position in selectedPos, which is checked to
		// within 0.0002 degrees.
		LatLng at = shadowOf(search).getNextStartedActivity().getParcelableExtra("selectedPos");
		assertEquals(30.7652, at.latitude, 0.0002);
		assertEquals(120.7230, at.longitude, 0.0002);
	}
}
