/*
 * Switches the default car twice through the home tab's action bar, then checks the shown plate
 * and the backend's stored default.
 */
package com.tordalia.app.ui.widget;

import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.oxygen.widget.HorizontalListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The car picker of the home tab's action bar makes the picked car the default, on the backend and on the tabs. */
@RunWith(RobolectricTestRunner.class)
public class OFActionBarTest {

	@After
	public void settle() throws Exception {
		Await.quiet();
	}

	private static void pick(MainTabActivity tabs, int row) {
		// The home tab is taken as the first fragment in the activity's manager; the car list sits
		// in the bar's folder view, which the car button opens.
		OFActionBar bar = (OFActionBar) tabs.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.actionbar);
		bar.findViewById(R.id.actionbar_car_btn).performClick();
		((HorizontalListView) bar.getFolderView().findViewById(R.id.horizontallistview)).performItemClick(null, row, row);
	}

	@Test
	public void pickedCarBecomesTheDefault() throws Exception {
		MainTabActivity tabs = Member.signIn();
		TextView myCar = (TextView) tabs.findViewById(R.id.txt_carlpno);
		try {
			pick(tabs, 1);
			Await.until(() -> "浙F6789B".equals(myCar.getText().toString()));
			// The backend's stored choice is read back through a fresh signin, whose detail
			// carries defaultPrivObjId.
			Await.until(() -> "OBJ1002".equals(Members.post(PackagePostData.signin("13900000001", "123456")).getJSONObject("detail")
			        .getString("defaultPrivObjId")));
			pick(tabs, 0);
			Await.until(() -> "浙F12345".equals(myCar.getText().toString()));
		} finally {
			// Runs even if a wait fails, so OBJ1001 stays the default car for other tests that use
			// this member.
			Members.post(PackagePostData.setDefaultServiceObj("OBJ1001"));
		}
	}
}
