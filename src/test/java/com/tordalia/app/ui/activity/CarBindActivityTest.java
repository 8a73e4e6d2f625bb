/*
 * Checks binding a device to a car and unbinding it through the screens, with the server's
 * granted-vehicle list as the check after each step. The test picks car OBJ1002 from the car list
 * and enters an unknown device number on the bind form, then a known one, and expects the car to
 * read as bound. It then opens the car's record and the service page it leads to, and unbinds from
 * there. It expects the bind form to open again and the car to read as unbound.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.net.PackagePostData;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A device bound to the second car from the car list, its service period shown, and unbound again from the record. */
@RunWith(RobolectricTestRunner.class)
public class CarBindActivityTest {

	/**
	 * Lets requests this test started settle before the next test runs.
	 */
	@After
	public void settle() throws Exception {
		Await.quiet();
	}

	/**
	 * Reads a car's isbind flag straight from the server's granted-vehicle list, not from the
	 * screen, and returns null when objId is not listed; the test expects "1" after binding and
	 * "0" after unbinding.
	 */
	private static String bound(String objId) throws Exception {
		JSONArray cars = Members.post(PackagePostData.getGrantedVehicleList(0)).getJSONObject("detail").getJSONArray("vehicleList");
		for (int i = 0; i < cars.length(); i++) {
			if (objId.equals(cars.getJSONObject(i).getString("objId"))) {
				return cars.getJSONObject(i).getString("isbind");
			}
		}
		return null;
	}

	@Test
	public void deviceIsBoundAndUnbound() throws Exception {
		Member.signIn();
		CarBindActivity list = Robolectric.buildActivity(CarBindActivity.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.carInfoListView);
		// The adapter fills asynchronously, so the list is awaited before it is searched.
		Await.until(() -> rows.getAdapter().getCount() > 2);
		int row = 0;
		// Precondition: OBJ1002 must be in the list; otherwise the loop runs getItem past the last
		// row.
		while (!"OBJ1002".equals(((CarListAdapter) list.adapter).getItem(row).objId)) {
			row++;
		}
		rows.performItemClick(null, row, row);
		// The click starts the bind form for a result, and Robolectric does not open it, so the
		// test builds the form from that intent.
		Activity form = Robolectric.buildActivity(CarSetNoActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
		EditText device = (EditText) form.findViewById(R.id.et_verificationcode);
		device.setText("D1000");
		form.findViewById(R.id.btn_binding).performClick();
		// D1000 is refused with a toast naming the number, and the form stays open for the second
		// try.
		Await.until(() -> "设备号D1000不存在，请核对后重新输入".equals(ShadowToast.getTextOfLatestToast()));
		device.setText("D10000004");
		form.findViewById(R.id.btn_binding).performClick();
		// A finishing form marks the bind as accepted; the server's flag is checked next.
		Await.until(() -> form.isFinishing());
		assertEquals("1", bound("OBJ1002"));

		Activity record = Member.record("浙F6789B");
		record.findViewById(R.id.purchase_btn).performClick();
		// The record's purchase button starts the service page, which shows the bound period of
		// 12个月 once it has loaded.
		Activity service = Robolectric.buildActivity(CarSetHasActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
		Await.until(() -> "12个月".equals(((TextView) service.findViewById(R.id.limitContent)).getText().toString()));
		service.findViewById(R.id.unBindSelect).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// Once the unbind is confirmed, the service page starts the bind form again, which the
		// next line checks.
		Intent next = Await.until(() -> shadowOf(service).getNextStartedActivity());
		assertEquals(CarSetNoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("0", bound("OBJ1002"));
	}
}
