/*
 * Checks the pick-me-up screen, which lists a member's requests or, after a search, vehicles found
 * by plate. The class sets a fixed phone position as a system property and clears it afterwards.
 * The list helper lays the list out, because only laid-out lists have child rows to read. One test
 * sends a request to a vehicle found by its plate digits, sees it on a fresh screen, clears all
 * requests and sees the empty note. The other checks that switching the search kind empties the
 * rows already shown.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** A pick-me-up request to a vehicle found by its plate shows in the list of requests until it is cleared. */
@RunWith(RobolectricTestRunner.class)
public class PickedMeActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
		// The position the location code reports for this class; it is cleared once all the tests
		// have run.
		System.setProperty("amap.location", "30.7486,120.7560");
	}

	@AfterClass
	public static void noPosition() {
		System.clearProperty("amap.location");
	}

	private static ListView list(PickedMeActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.searchquickList);
		// Without a measure and layout pass the list has no child views, and getChildAt returns
		// null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	@Test
	public void requestListsUntilCleared() throws Exception {
		Member.signIn();
		final PickedMeActivity search = Robolectric.buildActivity(PickedMeActivity.class).setup().get();
		// Lets the first load of the requests list finish, so its late answer cannot replace the
		// search results.
		Await.quiet(); // the requests list has loaded before the search replaces it
		search.findViewById(R.id.lpno).performClick();
		((EditText) search.findViewById(R.id.editText1)).setText("6789");
		search.findViewById(R.id.searchquickbtn).performClick();
		// The search for 6789 gives two rows.
		Await.until(() -> list(search).getAdapter().getCount() == 2);
		// A row's state button sends the pick-me-up request.
		list(search).getChildAt(0).findViewById(R.id.state).performClick();
		Await.until(() -> "请求已发送".equals(ShadowToast.getTextOfLatestToast()));

		final PickedMeActivity requests = Robolectric.buildActivity(PickedMeActivity.class).setup().get();
		Await.until(() -> list(requests).getAdapter().getCount() > 1);
		assertEquals("浙F6789B", ((TextView) list(requests).getChildAt(0).findViewById(R.id.title)).getText().toString());
		// The action bar's right button clears all requests.
		requests.findViewById(R.id.actionbar_rigth_btn).performClick();
		Await.until(() -> "已清空".equals(ShadowToast.getTextOfLatestToast()));
		final PickedMeActivity after = Robolectric.buildActivity(PickedMeActivity.class).setup().get();
		Await.until(() -> "暂无消息".equals(((TextView) after.findViewById(R.id.tv_getover)).getText().toString()));
	}

	@Test
	public void switchingTheSearchKindWithRowsShownEmptiesTheList() throws Exception {
		Member.signIn();
		final PickedMeActivity search = Robolectric.buildActivity(PickedMeActivity.class).setup().get();
		Await.quiet();
		search.findViewById(R.id.lpno).performClick();
		((EditText) search.findViewById(R.id.editText1)).setText("6789");
		search.findViewById(R.id.searchquickbtn).performClick();
		Await.until(() -> list(search).getAdapter().getCount() == 2);
		// After switching to a search by name, the test lays the list out again and expects no row
		// to keep a title.
		search.findViewById(R.id.username).performClick(); // 姓名
		ListView list = list(search); // lays the list out again, as drawing does
		for (int i = 0; i < list.getChildCount(); i++) {
			assertEquals(null, list.getChildAt(i).findViewById(R.id.title));
		}
	}
}
