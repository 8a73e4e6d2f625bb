/*
 * Covers accident reports and claims for the seeded member. One test fills the 一键出险 form, is first
 * refused for a missing photo, then marks the photos as uploaded and checks that the new claim
 * leads the claims list as 未处理. The other opens paid claim D1001, is refused without a rating,
 * rates it, and checks that a fresh list shows it as 已评价 with no claim left at the waiting status.
 * The claims and position helpers read the list behind QueryClaimsActivity's pull container.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.InsuranceMember.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PiccVehicleDangerListBean;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Reporting an accident from the home tab's 一键出险, and following and rating claims. */
@RunWith(RobolectricTestRunner.class)
public class InsureActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Clears the default car that InsuranceMember.signIn sets, after each test.
	 */
	@After
	public void signOut() {
		MyApplication.setDefaultCar(null);
	}

	/**
	 * Waits until position 1, the first row after the pull header, holds a claim; that means the
	 * backend's list has loaded.
	 */
	private static ListView claims(QueryClaimsActivity screen) throws Exception {
		ListView list = ((PullListVeiwContainer) screen.findViewById(R.id.pullContainer)).getListView();
		Await.until(() -> list.getAdapter().getItem(1) instanceof PiccVehicleDangerListBean.DataList);
		return list;
	}

	/**
	 * Returns the first position whose claim matches by dangerId or by status: "D1001" finds a
	 * claim by its id, and "5" finds one by its status. Returns -1 when none matches.
	 */
	private static int position(ListView list, String dangerIdOrStatus) {
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object o = list.getAdapter().getItem(p);
			if (o instanceof PiccVehicleDangerListBean.DataList
			        && (dangerIdOrStatus.equals(((PiccVehicleDangerListBean.DataList) o).dangerId) || dangerIdOrStatus.equals(((PiccVehicleDangerListBean.DataList) o).status))) {
				return p;
			}
		}
		return -1;
	}

	@Test
	public void reportedAccidentLeadsTheClaimsList() throws Exception {
		InsuranceMember.signIn(0);
		Activity report = Robolectric.buildActivity(InsureActivity.class).setup().get();
		((RadioButton) report.findViewById(R.id.rb1)).setChecked(true);
		((RadioButton) report.findViewById(R.id.rb4)).setChecked(true);
		((Spinner) report.findViewById(R.id.spinner)).setSelection(1);
		// The checks and the spinner selection only take effect on the screen after the main
		// looper runs its pending work, so ll2 is checked after idling.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, report.findViewById(R.id.ll2).getVisibility());
		((EditText) report.findViewById(R.id.acidt_adrs)).setText("嘉兴市南湖区中环东路");
		((EditText) report.findViewById(R.id.acidt_decr)).setText("倒车时与后方车辆轻微碰擦");
		report.findViewById(R.id.submit).performClick();
		// Without photo URLs the form stops at its first photo check and starts no screen.
		assertEquals("驾驶证不能为空！", ShadowToast.getTextOfLatestToast());
		// Sets the five photo fields as if their uploads had answered, so the second submit
		// reaches the backend.
		InsuranceMember.uploaded(report, "drivingLicensePic", "registrationPic", "impactPanoramaPic", "impacPartPic", "lossPartPic");
		report.findViewById(R.id.submit).performClick();
		QueryClaimsActivity list = Robolectric.buildActivity(QueryClaimsActivity.class, Await.until(() -> shadowOf(report).getNextStartedActivity()))
		        .setup().get();
		assertEquals("报险成功", ShadowToast.getTextOfLatestToast());
		// The newest claim is expected at position 1, directly below the pull header.
		PiccVehicleDangerListBean.DataList newest = (PiccVehicleDangerListBean.DataList) claims(list).getAdapter().getItem(1);
		assertEquals("倒车时与后方车辆轻微碰擦", newest.detail);
		// Row view 1 is the same claim, and its type label shows the status text.
		assertEquals("未处理", text(claims(list).getChildAt(1), R.id.type));
	}

	@Test
	public void paidClaimIsRatedOnceAndThenShowsAsRated() throws Exception {
		InsuranceMember.signIn(0);
		QueryClaimsActivity list = Robolectric.buildActivity(QueryClaimsActivity.class).setup().get();
		ListView rows = claims(list);
		rows.performItemClick(null, position(rows, "D1001"), 0);
		// The click starts ClaimDetailActivity, which is built from the intent taken off the list
		// screen.
		ClaimDetailActivity detail = Robolectric.buildActivity(ClaimDetailActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the step shows after a delay
		assertNotNull(detail.findViewById(R.id.complete_time4)); // a paid claim opens at its payment step
		// Opens the payment step, where submitting without a rating is refused with the toast
		// below.
		detail.findViewById(R.id.ll_bg4).performClick();
		detail.findViewById(R.id.submit).performClick();
		assertEquals("您还还没评价", ShadowToast.getTextOfLatestToast());
		((RatingBar) detail.findViewById(R.id.rating_bar)).setRating(4);
		((EditText) detail.findViewById(R.id.evaluate_desc)).setText("赔付及时");
		detail.findViewById(R.id.submit).performClick();
		Await.until(() -> detail.findViewById(R.id.evaluated).getVisibility() == View.VISIBLE);
		// The detail screen reports RESULT_OK once the rating is saved.
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		// A new list screen reloads the claims from the backend, so the rated status reflects what
		// the server stored.
		QueryClaimsActivity again = Robolectric.buildActivity(QueryClaimsActivity.class).setup().get();
		PiccVehicleDangerListBean.DataList rated = (PiccVehicleDangerListBean.DataList) claims(again).getAdapter().getItem(position(claims(again), "D1001"));
		assertEquals("已评价", rated.statusName);
		assertEquals(-1, position(claims(again), "5")); // no claim of the car is left waiting for its rating
	}
}
