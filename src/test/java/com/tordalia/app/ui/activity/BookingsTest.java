/*
 * Drives a mall member's booking through My bookings. It books, opens the pending booking and
 * moves it a year on through the date wheel. It then checks the new time on the open detail and on
 * a freshly opened one, cancels the booking and compares the points balance with the one read
 * before booking. All steps share the signed-in member and the backend's state, so their order
 * matters.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** My bookings. */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** A pending booking is moved to a later time, which My bookings then shows, and cancelled, which gives its points back. */
	@Test
	public void moveThenCancelABooking() throws Exception {
		MallMember.signIn();
		// The balance is read before booking so the last check can show that cancelling gives back
		// exactly what booking took.
		int before = MallMember.balance(MyPointsActivity.class);
		MallMember.book("M02", "5", "50", "小事故");
		BookingDetailActivity detail = MallMember.openPending("小事故");
		detail.findViewById(R.id.sure).performClick();
		// The date dialog comes up asynchronously, so its year wheel is awaited rather than looked
		// up at once; moving it one item on puts the new time in the next year.
		WheelView year = Await.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.year));
		year.setCurrentItem(year.getCurrentItem() + 1);
		// Both confirm steps are needed before the detail's time changes.
		MallMember.confirm();
		MallMember.confirm();
		// Built from the clock rather than a fixed number: a current year Y gives the text of Y+1.
		String later = "" + (Calendar.getInstance().get(Calendar.YEAR) + 1);
		TextView time = detail.findViewById(com.tordalia.roadlens.R.id.time);
		Await.until(() -> time.getText().toString().contains(later));
		BookingDetailActivity again = MallMember.openPending("小事故");
		// The trailing dash checks that the year starts a date in the text, not that it appears
		// just anywhere.
		assertTrue(((TextView) again.findViewById(com.tordalia.roadlens.R.id.time)).getText().toString().contains(later + "-"));
		MallMember.cancel(again);
		assertEquals(before, MallMember.balance(MyPointsActivity.class));
	}
}
