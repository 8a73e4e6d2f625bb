/*
 * A Robolectric test that books a repair through the booking form and then expects it as the first
 * row of the history list. The row must show the form's preset time and the branch name.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** A service booking from the 4S menu's booking form shows in the booking history. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBookingTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void bookingShowsInHistory() throws Exception {
		Member.signIn();
		OnlineBooking form = Robolectric.buildActivity(OnlineBooking.class).setup().get();
		// Runs of whitespace, such as line breaks, collapse to one space so the form's date can be
		// compared with the history row's text.
		String time = ((TextView) form.findViewById(R.id.appointdate)).getText().toString().replaceAll("\\s+", " ");
		form.findViewById(R.id.choose_repair).performClick();
		form.findViewById(R.id.bookingbtn).performClick();
		Await.until(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()));
		final OnlineBookingHisListActivity history = Robolectric.buildActivity(OnlineBookingHisListActivity.class).setup().get();
		final ListView list = (ListView) history.findViewById(R.id.listview);
		// The test waits for more than one item and then expects the new booking as child 0.
		Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.measure(0, 0);
		// The list is measured and laid out by hand at 480 by 2000 so that its children exist;
		// without a layout, getChildAt(0) would be null.
		list.layout(0, 0, 480, 2000);
		TextView row = Await.until(() -> (TextView) list.getChildAt(0).findViewById(R.id.tv_servicetime));
		assertEquals(time, row.getText().toString());
		assertEquals("南湖营业部", ((TextView) list.getChildAt(0).findViewById(R.id.tv_authname)).getText().toString());
	}
}
