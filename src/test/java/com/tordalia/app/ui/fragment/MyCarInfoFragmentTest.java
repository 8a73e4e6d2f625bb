/*
 * Works on a signed-in member's vehicle records through Member.record, which returns the
 * MyCarInforActivity for a plate. One test edits the basic data of OBJ1002, plate 浙F6789B, through
 * MyVehicleDetailActivity and MyVehcileBasicEdit. The others delete a freshly added vehicle, and
 * try to delete one already removed on the backend. The edit test saves basicProperty first and
 * writes it back in finally, so the shared second car ends as it began.
 */
package com.tordalia.app.ui.fragment;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MyCarInforActivity;
import com.tordalia.app.ui.activity.MyVehcileBasicEdit;
import com.tordalia.app.ui.activity.MyVehicleDetailActivity;
import com.tordalia.app.ui.widget.MyEditText;

import java.util.Random;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The vehicle record of the second car, edited and opened again; a vehicle deleted from the record. */
@RunWith(RobolectricTestRunner.class)
public class MyCarInfoFragmentTest {

	@After
	public void settle() throws Exception {
		// Runs after every test, so answers still on their way do not reach the next one.
		Await.quiet();
	}

	@Test
	public void editShowsWhenTheRecordIsOpenedAgain() throws Exception {
		Member.signIn();
		// The record as it stands before the edit, restored in finally.
		JSONObject before = Members.post(PackagePostData.vehicleProperty("OBJ1002")).getJSONObject("detail").getJSONObject("basicProperty");
		try {
			MyCarInforActivity record = Member.record("浙F6789B");
			record.findViewById(R.id.car_base_relative).performClick();
			Activity detail = Robolectric.buildActivity(MyVehicleDetailActivity.class, shadowOf(record).getNextStartedActivity()).setup().get();
			// The agency view is taken before editing and read again after the result, so the same
			// view must show the reloaded value.
			TextView agency = (TextView) detail.findViewById(R.id.basic_registAgency);
			// Waiting for the plate makes sure the detail has loaded before the edit screen opens.
			Await.until(() -> "浙F6789B".equals(((TextView) detail.findViewById(R.id.basic_licensePlateNo)).getText().toString()));
			detail.findViewById(R.id.actionbar_rigth_btn).performClick();
			Intent editing = shadowOf(detail).getNextStartedActivityForResult().intent;
			Activity edit = Robolectric.buildActivity(MyVehcileBasicEdit.class, editing).setup().get();
			((MyEditText) edit.findViewById(R.id.edit_basic_registAgency)).setText("嘉兴市车管所秀洲分所");
			// the second car has no mileage yet: the edit is refused until one is typed
			edit.findViewById(R.id.actionbar_rigth_btn).performClick();
			// Nothing is saved while the mileage is missing.
			Await.until(() -> "请输入正确的行驶里程".equals(ShadowToast.getTextOfLatestToast()));
			((MyEditText) edit.findViewById(R.id.edit_basic_curmile)).setText("8200");
			edit.findViewById(R.id.actionbar_rigth_btn).performClick();
			// Finishing marks the edit as saved.
			Await.until(() -> edit.isFinishing());
			// Only the result code is forwarded, with null data, so the detail has to reload the
			// record itself.
			shadowOf(detail).receiveResult(editing, shadowOf(edit).getResultCode(), null);
			Await.until(() -> "嘉兴市车管所秀洲分所".equals(agency.getText().toString()));
		} finally {
			Members.post(PackagePostData.modVehicleProperty(before));
		}
	}

	@Test
	public void deletedVehicleLeavesTheList() throws Exception {
		Member.signIn();
		// A random 浙B plate, so this test deletes only a car it added.
		String lpno = "浙B" + (10000 + new Random().nextInt(90000));
		Member.addVehicle(lpno);
		MyCarInforActivity record = Member.record(lpno);
		record.findViewById(R.id.delete_btn).performClick();
		// button1 of the confirm dialog carries out the delete.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Await.until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The whole list answer, taken as text, must no longer contain the plate.
		assertFalse(Members.post(PackagePostData.availableObjList()).toString().contains(lpno));
	}

	@Test
	public void vehicleAlreadyGoneIsNotReportedDeleted() throws Exception {
		Member.signIn();
		String lpno = "浙B" + (10000 + new Random().nextInt(90000));
		String objId = Member.addVehicle(lpno);
		MyCarInforActivity record = Member.record(lpno);
		// deleted meanwhile from another phone
		Members.post(PackagePostData.delVehicle(objId));
		record.findViewById(R.id.delete_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// The backend's 车辆不存在 must show instead of a success toast.
		Await.until(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
