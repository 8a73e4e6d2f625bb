package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Booking a partner merchant's service, and its i微修 code. */
@RunWith(RobolectricTestRunner.class)
public class MerchantBookingTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * service is a 0-based grid position. The action-bar button then opens the booking form for
	 * the picked service.
	 */
	private static MerchantsDetailActivity merchant(String id, int service) throws Exception {
		MerchantsDetailActivity page = Robolectric.buildActivity(MerchantsDetailActivity.class, new Intent().putExtra("providerId", id)).setup().get();
		GridView grid = page.findViewById(R.id.gv_type);
		// getChildAt only reaches cells that have been laid out, so this waits until that cell
		// exists.
		Await.until(() -> grid.getChildCount() > service);
		grid.performItemClick(grid.getChildAt(service), service, service);
		page.findViewById(R.id.actionbar_rigth_btn).performClick();
		return page;
	}

	/** A service picked on the merchant's page is booked for its points and shows in My bookings; cancelling gives them back. */
	@Test
	public void bookingTakesTheServicePoints() throws Exception {
		MallMember.signIn();
		// Read rather than fixed, because other tests book and cancel as the same seeded member.
		int before = MallMember.balance(MyPointsActivity.class);
		SubscribeActivity form = MallMember.next(merchant("M01", 2), SubscribeActivity.class);
		form.findViewById(R.id.et_subscribe).performClick();
		// Time picker first, then the submit confirmation, as in MallMember.book.
		MallMember.confirm();
		MallMember.confirm();
		SubscribeSuccessActivity done = MallMember.next(form, SubscribeSuccessActivity.class);
		assertTrue(MallMember.shows(done, "扣减积分:100"));
		// Service 2 of M01 costs 100 points, matching the success screen.
		assertEquals(before - 100, MallMember.balance(MyPointsActivity.class));
		MallMember.cancel(MallMember.openPending("维修"));
		assertEquals(before, MallMember.balance(MyPointsActivity.class));
	}

	/** A member of its own, signed in with a vehicle and the 200 points a fresh referrer's code brings: points no other test changes. */
	private static void freshMember() throws Exception {
		Await.quiet();
		String[] referrer = Members.fresh("赵磊"), m = Members.fresh("钱芳");
		// Signing in the referrer yields its recommendation code. Submitting it below for the new
		// member brings the 200 points.
		String code = Members.post(PackagePostData.signin(referrer[0], referrer[2])).getJSONObject("detail").getString("vipRecommend");
		String userId = Members.post(PackagePostData.signin(m[0], m[2])).getJSONObject("detail").getString("userId");
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", m[0]).putString("password", m[2])
		        .putString("userId", userId).commit();
		CarInfo car = new CarInfo();
		// Digits from index 6 of the phone make each member's plate differ: 13912345678 gives
		// 浙G45678.
		car.objId = Member.addVehicle("浙G" + m[0].substring(6));
		MyApplication.setDefaultCar(car);
		// A result of 0 means the code was accepted.
		assertEquals(0, Members.post(PackagePostData.submitPromotionCode(userId, car.objId, code, "")).getInt("result"));
	}

	/** The backend refuses a second pending booking of the same service, and one the member's points cannot cover. */
	@Test
	public void twinOrUncoveredBookingIsRefused() throws Exception {
		freshMember();
		// The 200 points exactly cover this booking, leaving 0.
		assertNotNull(MallMember.book("M04", "9", "200", "保养"));
		// Refused as a twin even though the points are also short, so the twin check answers
		// first.
		assertNull(MallMember.book("M04", "9", "200", "保养"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已有一个未处理的同类预约"));
		// Costs 150 points against a balance of 0.
		assertNull(MallMember.book("M04", "3", "150", "上线年检"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("积分不足"));
	}

	/** The i微修 code stays the same until a merchant uses it, so the one the member shows is the one on record. */
	@Test
	public void repairCodeIsKeptUntilUsed() throws Exception {
		MallMember.signIn();
		String[] codes = new String[2];
		for (int i = 0; i < 2; i++) {
			MerchantsDetailActivity page = merchant("M01", 3);
			// The intent is consumed, so each pass reads the one its own page started.
			codes[i] = Await.until(() -> shadowOf(page).getNextStartedActivity()).getStringExtra("encrypParams");
		}
		assertTrue(codes[0].startsWith("@@@@@@"));
		// Only an unused code stays the same, so neither request may count as a use.
		assertEquals(codes[0], codes[1]);
	}
}
