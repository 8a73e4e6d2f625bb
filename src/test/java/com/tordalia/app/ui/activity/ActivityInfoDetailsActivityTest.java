package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Signing up for a home-page activity at one of its providers, cancelling, and no second sign-up after that. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInfoDetailsActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void noDefaultCar() {
		// Reset after each test so that the default car chosen by this sign-in does not carry into
		// the next test in the same run.
		MyApplication.setDefaultCar(null);
	}

	/**
	 * Opens news N102 as the home carousel would. It waits until the action-bar button shows the
	 * given label, which tracks the member's sign-up state.
	 */
	private static ActivityInfoDetailsActivity open(String button) throws Exception {
		Intent carousel = new Intent().putExtra("newsId", "N102").putExtra("menuId", "2").putExtra("statistics", 1);
		ActivityInfoDetailsActivity page = Robolectric.buildActivity(ActivityInfoDetailsActivity.class, carousel).setup().get();
		TextView right = page.findViewById(R.id.actionbar_rigth_btn);
		Await.until(() -> button.equals(right.getText().toString()));
		return page;
	}

	@Test
	public void signsUpAtAProviderThenCancelsForGood() throws Exception {
		// the demo account, so that the member other tests sign in as has no sign-up
		Member.signIn("13800000000", "123456", "浙F88888");
		ActivityInfoDetailsActivity page = open("我要报名");
		Await.quiet(); // the provider list, asked for beside the detail, has come too
		page.findViewById(R.id.actionbar_rigth_btn).performClick();
		ListView providers = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(2, providers.getAdapter().getCount());
		// Row 1 is the second of the two providers. The dialog's confirm button then sends the
		// sign-up.
		providers.performItemClick(null, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// A successful sign-up closes the page, so its finishing is the moment to read the toast.
		Await.until(() -> page.isFinishing());
		assertEquals("已成功报名“会员积分兑换洗车服务”", ShadowToast.getTextOfLatestToast());
		// A fresh page reads the state again, so the button must now offer to cancel.
		ActivityInfoDetailsActivity again = open("取消报名");
		again.findViewById(R.id.actionbar_rigth_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		Await.until(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()));
		// a cancelled sign-up stays cancelled: no second sign-up is offered
		open("已取消");
	}
}
