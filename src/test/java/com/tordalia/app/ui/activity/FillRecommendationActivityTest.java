/*
 * Checks filling in a referrer's recommendation code for one of the member's cars. Each test
 * writes the member's login and a one-car list straight into the preferences, opens the screen and
 * picks that car from the plate dialog. The code helper then types a code, picks the referrer's
 * plate and saves. The first test expects both members' scores to rise by 200, read from the
 * server through a sign-in. The second expects an unknown code, the member's own code and a second
 * code for the same car each to be refused with its toast.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.dialog.VehicleLpnoDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Filling in another member's recommendation code for one's own car. */
@RunWith(RobolectricTestRunner.class)
public class FillRecommendationActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Logged in as member 13900000001 with its car (objId, plate) in the car list MainTabActivity keeps. */
	private static FillRecommendationActivity open(String objId, String lpno) throws Exception {
		// commit writes synchronously, so the preferences are in place before the activity is
		// built; the mycars JSON is built by concatenation, so objId and lpno must not contain
		// quotes.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000001").putString("password", "123456").putString("userId", "U1001")
		        .putString("operatorCorpId", "C330400").putString("mycars", "[{\"objId\":\"" + objId + "\",\"lpno\":\"" + lpno + "\"}]").commit();
		FillRecommendationActivity a = Robolectric.buildActivity(FillRecommendationActivity.class).setup().get();
		a.findViewById(R.id.myVehicleIdTV).performClick();
		pick(lpno);
		return a;
	}

	/** Taps the plate in the plate list that has come up. */
	private static void pick(String lpno) throws Exception {
		// The latest dialog must be a VehicleLpnoDialog and be showing, so that an earlier dialog
		// is not used.
		Dialog d = Await.until(() -> ShadowDialog.getLatestDialog() instanceof VehicleLpnoDialog && ShadowDialog.getLatestDialog().isShowing()
		        ? ShadowDialog.getLatestDialog() : null);
		ListView list = (ListView) d.findViewById(R.id.listview);
		// Clicks every row whose name equals the plate; a plate that is not listed leaves the
		// dialog as it is.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (lpno.equals(((VehicleLpnoDialog.VehicleInfo) list.getAdapter().getItem(i)).name))
				list.performItemClick(null, i, i);
	}

	private static void code(FillRecommendationActivity a, String code, String plate) throws Exception {
		((EditText) a.findViewById(R.id.promotionCodeET)).setText(code);
		a.findViewById(R.id.vehicleIdTV).performClick();
		pick(plate);
		a.findViewById(R.id.save_btn).performClick();
	}

	/**
	 * Signs in through the app's own request and reads userScore, so the server's score is
	 * compared rather than the screen's.
	 */
	private static int score(String user) throws Exception {
		return Members.post(PackagePostData.signin(user, "123456")).getJSONObject("detail").getInt("userScore");
	}

	@Test
	public void filledInCodeRewardsTheMemberAndTheReferrer() throws Exception {
		// Scores are read before the change, so the checks hold whatever earlier tests did to
		// them.
		int mine = score("13900000001"), theirs = score("13800000000");
		FillRecommendationActivity a = open("OBJ1002", "浙F6789B");
		// The tip is awaited so that the screen has finished loading before a code is filled in.
		Await.until(() -> "填写推荐码后，您可获得200积分，推荐人可获得200积分。".equals(((TextView) a.findViewById(R.id.tip)).getText().toString()));
		code(a, "R1002", "浙F88888");
		toast("推荐成功！");
		assertEquals(mine + 200, score("13900000001"));
		assertEquals(theirs + 200, score("13800000000"));
	}

	@Test
	public void unknownOrOwnCodeAndASecondCodeForTheSameCarAreRefused() throws Exception {
		FillRecommendationActivity a = open("OBJ1001", "浙F12345");
		((EditText) a.findViewById(R.id.promotionCodeET)).setText("R9999");
		// With R9999 typed, tapping the plate field is enough to bring up the unknown-code toast;
		// no save is needed.
		a.findViewById(R.id.vehicleIdTV).performClick();
		toast("推荐码错误！");
		// R1001 is refused as the member's own code.
		code(a, "R1001", "浙F6789B");
		toast("不能填写自己的推荐码");
		code(a, "R1002", "浙F88888");
		toast("推荐成功！");
		// Saving again for the same car after a success must be refused with a toast that names
		// the car.
		a.findViewById(R.id.save_btn).performClick();
		toast("车辆浙F12345已填写过推荐码");
	}
}
