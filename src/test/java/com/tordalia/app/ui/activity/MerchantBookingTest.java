package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** J37: booking a partner merchant's service, and its i微修 code. */
@RunWith(RobolectricTestRunner.class)
public class MerchantBookingTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static MerchantsDetailActivity merchant(String id, int service) throws Exception {
		MerchantsDetailActivity page = Robolectric.buildActivity(MerchantsDetailActivity.class, new Intent().putExtra("providerId", id)).setup().get();
		GridView grid = page.findViewById(R.id.gv_type);
		Await.until(() -> grid.getChildCount() > service);
		grid.performItemClick(grid.getChildAt(service), service, service);
		page.findViewById(R.id.actionbar_rigth_btn).performClick();
		return page;
	}

	/** A service picked on the merchant's page is booked for its points and shows in My bookings; cancelling gives them back. */
	@Test
	public void bookingTakesTheServicePoints() throws Exception {
		MallMember.signIn();
		int before = MallMember.balance(MyPointsActivity.class);
		SubscribeActivity form = MallMember.next(merchant("M01", 2), SubscribeActivity.class);
		form.findViewById(R.id.et_subscribe).performClick();
		MallMember.confirm();
		MallMember.confirm();
		SubscribeSuccessActivity done = MallMember.next(form, SubscribeSuccessActivity.class);
		assertTrue(MallMember.shows(done, "扣减积分:100"));
		assertEquals(before - 100, MallMember.balance(MyPointsActivity.class));
		MallMember.cancel(MallMember.openPending("维修"));
		assertEquals(before, MallMember.balance(MyPointsActivity.class));
	}

	/** The backend refuses a second pending booking of the same service, and one the member's points cannot cover. */
	@Test
	public void twinOrUncoveredBookingIsRefused() throws Exception {
		MallMember.signIn();
		assertNull(MallMember.book("M01", "9", "200", "保养"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您已有一个未处理的同类预约"));
		Intent first = MallMember.book("M04", "9", "200", "保养");
		assertNull(MallMember.book("M04", "3", "150", "上线年检"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("积分不足"));
		if (first != null)
			MallMember.cancel(MallMember.openPending("保养"));
	}

	/** The i微修 code stays the same until a merchant uses it, so the one the member shows is the one on record. */
	@Test
	public void repairCodeIsKeptUntilUsed() throws Exception {
		MallMember.signIn();
		String[] codes = new String[2];
		for (int i = 0; i < 2; i++) {
			MerchantsDetailActivity page = merchant("M01", 3);
			codes[i] = Await.until(() -> shadowOf(page).getNextStartedActivity()).getStringExtra("encrypParams");
		}
		assertTrue(codes[0].startsWith("@@@@@@"));
		assertEquals(codes[0], codes[1]);
	}
}
