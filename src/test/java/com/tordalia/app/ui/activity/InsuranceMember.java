package com.tordalia.app.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.pref.UserPrefenrence;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** For the insurance tests: the seeded member 13900000001 signed in as after an earlier session. */
final class InsuranceMember {
	/**
	 * Columns per car: objId, plate, VIN, engine number, brand id, product id, in the order signIn
	 * reads them.
	 */
	static final String[][] CARS = { { "OBJ1001", "浙F12345", "LSVNV4182N2012345", "DMB123456", "B01", "S0101" },
			{ "OBJ1002", "浙F6789B", "LFMAP22C9M0654321", "9NR654321", "B02", "S0201" } };

	/** Signs the member in with car 0 (浙F12345) or 1 (浙F6789B) as the default car. */
	static void signIn(int car) throws Exception {
		Await.quiet();
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "13900000001")
		        .putString("password", "123456").putString("userId", "U1001").putString("mobile", "13900000001").putString("realName", "张伟").commit();
		CarInfo c = new CarInfo();
		c.objId = CARS[car][0];
		c.lpno = CARS[car][1];
		c.vin = CARS[car][2];
		c.engineNumber = CARS[car][3];
		c.brandId = CARS[car][4];
		c.productId = CARS[car][5];
		// The default car is app-wide state; test classes that sign in with it clear it in their
		// @After.
		MyApplication.setDefaultCar(c);
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The footer of the quote screen's list, which holds its dates, buttons and sums. */
	static View footer(Activity calc) {
		ListView list = calc.findViewById(R.id.listView);
		// The footer is the adapter's last item, with no view given for reuse.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** Photo uploads (saveFile) belong to another job: the named fields are set as if their uploads had answered. */
	static void uploaded(Object activity, String... fields) throws Exception {
		for (String f : fields) {
			// getDeclaredField sees only fields declared on the activity's own class; a missing
			// name throws.
			java.lang.reflect.Field field = activity.getClass().getDeclaredField(f);
			field.setAccessible(true);
			// Any non-empty address in the shape of an upload answer will do; nothing is fetched
			// from it.
			field.set(activity, "https://saasapis.insurer.example/saasapi/upload/" + f + ".jpg");
		}
	}

	/** Quotes the default car's cover and makes it a proposal; answers the proposal screen that opens. */
	static MyVehicleProposalDetailActivity proposal() throws Exception {
		PiccRenewalCalculationActivity calc = Robolectric.buildActivity(PiccRenewalCalculationActivity.class).setup().get();
		View foot = footer(calc);
		// More than two items means the cover rows have come in beside the footer.
		Await.until(() -> ((ListView) calc.findViewById(R.id.listView)).getAdapter().getCount() > 2);
		foot.findViewById(R.id.btn_calculate).performClick();
		// the new quote answers first: the car's quote an earlier test left shows a total too, and is a proposal already
		Await.quiet();
		// The total ends in 元 once a quote has answered.
		Await.until(() -> text(foot, R.id.tv_all_insurance).endsWith("元"));
		foot.findViewById(R.id.btn_sure).performClick();
		Intent next = Await.until(() -> shadowOf(calc).getNextStartedActivity());
		MyVehicleProposalDetailActivity detail = Robolectric.buildActivity(MyVehicleProposalDetailActivity.class, next).setup().get();
		Await.until(() -> !text(detail, R.id.allPremium).isEmpty());
		return detail;
	}

	/** Confirms the proposal on its screen with its photos taken as uploaded; answers the proposal list that opens. */
	static Intent confirm(MyVehicleProposalDetailActivity detail) throws Exception {
		uploaded(detail, "drivingLicensePic", "registrationPic");
		detail.findViewById(R.id.btn_sure).performClick();
		// The confirmation comes as a popup window and is answered by its sure button.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sure).performClick();
		return Await.until(() -> shadowOf(detail).getNextStartedActivity());
	}
}
