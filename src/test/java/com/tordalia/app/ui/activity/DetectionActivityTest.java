/*
 * Checks the vehicle-check screen and its fault history for one member and car. One test waits for
 * the chassis count to show 1, opens that system's detail list and reads its first code. It also
 * expects a toast for the body system, which has no codes, and checks that the title-bar button
 * opens the history. The other test loads the history's first ten rows, then scrolls to the end to
 * get the last two.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The check's standing fault codes by system, a system's codes in detail, and the fault history a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class DetectionActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void noDefaultCar() {
		MyApplication.setDefaultCar(null);
	}

	@Test
	public void standingCodeOpensItsDetailAndTheHistoryOpens() throws Exception {
		// Both tests sign in as the same member and car; the counts and codes below depend on that
		// car's data.
		Member.signIn("13900000001", "123456", "浙F12345");
		DetectionActivity check = Robolectric.buildActivity(DetectionActivity.class, new Intent().putExtra("scoreValue", "88")).setup().get();
		TextView chassis = check.findViewById(R.id.chasis_count);
		// The count view is shown only once its data has loaded, so both its visibility and its
		// value are awaited.
		Await.until(() -> chassis.getVisibility() == View.VISIBLE && "1".equals(chassis.getText().toString()));
		((View) chassis.getParent()).performClick();
		// The tap on the count's parent row starts the detail screen, which is built here from the
		// started intent.
		VehicleExamDetailActivity detail = Robolectric.buildActivity(VehicleExamDetailActivity.class, shadowOf(check).getNextStartedActivity())
		        .setup().get();
		ListView codes = detail.findViewById(R.id.listview);
		// Taking the view straight from the adapter avoids waiting for the list to lay out.
		View row = codes.getAdapter().getView(0, null, codes);
		assertEquals("C0035", ((TextView) row.findViewById(com.tordalia.roadlens.R.id.title)).getText().toString());
		// a system without codes says so instead of opening an empty list
		((View) check.findViewById(R.id.body_count).getParent()).performClick();
		assertEquals("车身系统未发现故障", ShadowToast.getTextOfLatestToast());
		check.findViewById(R.id.actionbar_rigth_btn).performClick();
		assertEquals(FaultHistoryListActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void faultHistoryLoadsItsSecondPageAtTheEnd() throws Exception {
		Member.signIn("13900000001", "123456", "浙F12345");
		FaultHistoryListActivity history = Robolectric.buildActivity(FaultHistoryListActivity.class).setup().get();
		// Ten rows come first and twelve after the second page, so the second page brings two, and
		// the footer then reports that everything has loaded.
		Await.until(() -> history.mAdapter.getCount() == 10);
		// scrolled to its last row, the list asks for the next page
		history.mListview.setSelection(9);
		// A short idle lets the scroll handling run on the main looper before the second page is
		// awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Await.until(() -> history.mAdapter.getCount() == 12);
		assertEquals("已加载全部数据", ((TextView) history.mFootView.findViewById(R.id.tv_getover)).getText().toString());
	}
}
