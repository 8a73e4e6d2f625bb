/*
 * Drives CarAddActivity under Robolectric for a signed-in member. It checks the plate prefix taken
 * from the member's city, the displacement dialog's two-decimal limit, and a full add through the
 * model selector and VIN scanner, read back through the vehicle-property call. It also checks the
 * first-sign-in offer that opens PICCCarAddActivity, and the refusal of an empty or already-added
 * plate. Child screens are never launched by the system: each test takes the intent the form
 * started, builds that activity itself, and hands its result back with receiveResult.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.widget.MyEditText;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A vehicle added with its model picked on the select screen and its VIN scanned. */
@RunWith(RobolectricTestRunner.class)
public class CarAddActivityTest {

	@After
	public void settle() throws Exception {
		// Runs after every test, so work a test leaves behind settles before the next one starts.
		Await.quiet();
	}

	/**
	 * The selector fills its lists after setup, so the click waits until the adapter holds more
	 * than row entries; performItemClick with a null view passes row as both position and id.
	 */
	private static void item(AdapterView<?> list, int row) throws Exception {
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		list.performItemClick(null, row, row);
	}

	/** The add form with its model picked: hot brand 丰田, series 卡罗拉, its style. */
	private static CarAddActivity form(String lpno) throws Exception {
		// form() does not sign in, so callers must call Member.signIn first or the city prefix
		// never appears.
		CarAddActivity form = Robolectric.buildActivity(CarAddActivity.class).setup().get();
		MyEditText plate = (MyEditText) form.findViewById(R.id.et_lpno);
		Await.until(() -> "浙F".equals(plate.getText())); // the city's code comes first, then the member's plate
		// Typing only after the prefix has arrived keeps a late prefix fill from landing on top of
		// the typed plate.
		plate.setText(lpno);
		form.findViewById(R.id.tv_brand).performClick();
		// The same intent both builds CarSelectActivity and goes back into receiveResult, so the
		// form can match the answer to the request it made.
		Intent select = shadowOf(form).getNextStartedActivityForResult().intent;
		Activity selector = Robolectric.buildActivity(CarSelectActivity.class, select).setup().get();
		// Row 2 of the hot-brand strip, then the first series and the first style; the expected
		// string in addedVehicleIsKept relies on exactly these picks.
		item((AdapterView<?>) selector.findViewById(R.id.horizontallistview), 2);
		item((ListView) selector.findViewById(R.id.plistView), 0);
		item((ListView) selector.findViewById(R.id.slistView), 0);
		// The selector's result code and intent are handed over as the form's onActivityResult,
		// which fills in the picked model.
		shadowOf(form).receiveResult(select, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		return form;
	}

	@Test
	public void plateStartsWithTheCodeOfTheMembersCity() throws Exception {
		Member.signIn();
		CarAddActivity form = Robolectric.buildActivity(CarAddActivity.class).setup().get();
		// Only the prefix is expected here, with no digits after it, since nothing is typed.
		Await.until(() -> "浙F".equals(((MyEditText) form.findViewById(R.id.et_lpno)).getText().toString()));
	}

	/** A pasted displacement with two decimals takes no further digit. */
	@Test
	public void pastedDisplacementTakesNoFurtherDecimal() throws Exception {
		Member.signIn();
		CarAddActivity form = Robolectric.buildActivity(CarAddActivity.class).setup().get();
		// The displacement dialog is opened directly, so the dialog's input can be read from
		// ShadowDialog.
		form.showPublicDialog();
		EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1);
		input.setText("1.55");
		input.append("5");
		// The whole pasted value is kept, but the field must refuse the third decimal appended
		// after it.
		assertEquals("1.55", input.getText().toString());
	}

	@Test
	public void addedVehicleIsKept() throws Exception {
		Member.signIn();
		// A random plate from 浙A10000 to 浙A99999 keeps reruns from hitting a plate already on the
		// account; objId stays null unless the plate is found, and finally deletes only then.
		String lpno = "浙A" + (10000 + new Random().nextInt(90000)), objId = null;
		CarAddActivity form = form(lpno);
		// Set before CaptureActivity is built, so the scan hands back this VIN; it is cleared in
		// finally even when the test fails.
		System.setProperty("zxing.scan.text", "LFMAP22C9M0611111");
		try {
			form.findViewById(R.id.quickMarkBtn).performClick();
			Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
			Activity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
			shadowOf(form).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
			form.findViewById(R.id.btn_add).performClick();
			// The bind button turning visible is the sign that the add went through.
			Await.until(() -> form.findViewById(R.id.btn_bind).getVisibility() == View.VISIBLE);
			JSONArray cars = Members.post(PackagePostData.availableObjList()).getJSONObject("detail").getJSONArray("private");
			for (int i = 0; i < cars.length(); i++) {
				// Scans every private car and keeps the objId of the last one whose lpno matches.
				objId = lpno.equals(cars.getJSONObject(i).getString("lpno")) ? cars.getJSONObject(i).getString("objId") : objId;
			}
			JSONObject basic = Members.post(PackagePostData.vehicleProperty(objId)).getJSONObject("detail").getJSONObject("basicProperty");
			// The six fields are joined with single spaces: brand, series, style id, displacement,
			// transmission type and VIN; 丰田 and 卡罗拉 come from the picks made in form().
			assertEquals("丰田 卡罗拉 T020101 1.2T 0 LFMAP22C9M0611111", basic.getString("brandName") + " " + basic.getString("productName") + " "
			        + basic.getString("styleId") + " " + basic.getString("engineDisplacement") + " " + basic.getString("transmissionType") + " "
			        + basic.getString("vin"));
		} finally {
			System.clearProperty("zxing.scan.text");
			if (objId != null) {
				Members.post(PackagePostData.delVehicle(objId));
			}
		}
	}

	@Test
	public void firstSignInOffersToCompleteTheDefaultCar() throws Exception {
		Member.signIn();
		// A signinCount of 0 marks a first sign-in, which is what brings up the offer dialog.
		Intent first = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class).putExtra("signinCount", 0);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, first).setup().get();
		String offer = tabs.getString(R.string.isgotopiccaddcaractivity);
		// Several dialogs may be showing; only the one whose message equals the offer string gets
		// button1 clicked.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) d.findViewById(R.id.message);
			if (message != null && offer.equals(message.getText().toString())) {
				d.findViewById(R.id.button1).performClick();
			}
		}
		// The started intent builds PICCCarAddActivity, which is expected to come prefilled with
		// the default car, brand 大众 and plate 浙F12345.
		Activity complete = Robolectric.buildActivity(PICCCarAddActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		Await.until(() -> "大众".equals(((TextView) complete.findViewById(R.id.tv_brand)).getText().toString()));
		assertEquals("浙F12345", ((TextView) complete.findViewById(R.id.et_lpno)).getText().toString());
		complete.findViewById(R.id.btn_add).performClick();
		// The screen finishing shows that the completed car was accepted.
		Await.until(() -> complete.isFinishing());
	}

	@Test
	public void emptyOrTakenPlateIsRefused() throws Exception {
		Member.signIn();
		// An empty plate after a full model pick leaves the plate as the only thing that can be
		// refused.
		CarAddActivity form = form("");
		MyEditText plate = (MyEditText) form.findViewById(R.id.et_lpno);
		form.findViewById(R.id.btn_add).performClick();
		Await.until(() -> "车牌号不能为空!".equals(ShadowToast.getTextOfLatestToast()));
		// 浙F12345 is the plate the first-sign-in test finds already on the account, so the backend
		// reports it as taken.
		plate.setText("浙F12345");
		form.findViewById(R.id.btn_add).performClick();
		Await.until(() -> "车牌号浙F12345已被添加".equals(ShadowToast.getTextOfLatestToast()));
	}
}
