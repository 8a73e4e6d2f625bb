/*
 * Buys look packages with points and checks the points balance and the purchase record. Both
 * screens come from one activity, chosen by the TYPE extra, with a title and data passed
 * alongside. Points are read straight from the backend after switching the user preferences to the
 * member's mobile. A purchase is therefore checked by the drop it leaves in the balance, and a
 * refusal by its toast with the screen left open.
 */
package com.tordalia.roadlens.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.oxygen.util.OFJsonUtil;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.entity.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;

/** A look package bought with points, and the record of it. */
@RunWith(RobolectricTestRunner.class)
public class RoadLensGlancePkgFragmentTest {

	@BeforeClass
	public static void backend() {
		server.Backend.start();
	}

	private static Activity open(String title, String type, Serializable data) {
		// Obtains the manager with the application before any screen is built; the returned
		// instance is not kept.
		RoadLensManager.getInstance(RuntimeEnvironment.getApplication());
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GenericVerticalActivity.class).putExtra("TITLE", title).putExtra("TYPE", type)
				.putExtra("DATA", data);
		return Robolectric.buildActivity(GenericVerticalActivity.class, i).setup().get();
	}

	/** Picks the package of the row and confirms the exchange in the dialog. */
	private static Activity exchange(String userId, int row) throws Exception {
		UserInfo user = new UserInfo();
		user.userId = userId;
		final Activity a = open("购买看一看套餐", Constants.TYPE_FRAGMENT_GLANCE_PKG, user);
		// Waits until the package list exists and holds exactly three packages before a row is
		// picked, so the row numbers below refer to the same packages each time.
		ListView list = Await.until(() -> {
			ListView l = (ListView) a.findViewById(R.id.lvlistview);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 3 ? l : null;
		});
		list.performItemClick(null, row, row);
		// The finish button is also fetched through a wait, since it is looked up right after the
		// pick.
		Await.until(() -> (android.view.View) a.findViewById(R.id.btn_finish)).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		return a;
	}

	private static int points(String mobile) {
		android.content.SharedPreferences prefs = com.tordalia.app.pref.UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication());
		// Empties vipId and sets the login to the given mobile, using 123456 as the password for
		// every member this test reads.
		prefs.edit().putString("vipId", "").putString("username", mobile).putString("password", "123456").commit();
		String[] answer = OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.vipScoreRemain());
		// Element 1 of the answer is the JSON body; the score arrives as text and is parsed to an
		// int.
		return Integer.parseInt(OFJsonUtil.getObjectFromJson(answer[1], VipScoreRemainBean.class).detail.score);
	}

	@Test
	public void aPackageBoughtWithPointsIsRecordedAndPaidFromTheBalance() throws Exception {
		int before = points("13900000001");
		final Activity a = exchange("U1001", 1);
		Await.until(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()) && a.isFinishing());
		// The package in row 1 costs 50 points, so the balance must drop by exactly that much.
		assertEquals(before - 50, points("13900000001"));
		final Activity record = open("购买记录", Constants.TYPE_FRAGMENT_GLANCE_PKG_RECORD, "U1001");
		ListView rows = Await.until(() -> {
			ListView l = (ListView) record.findViewById(R.id.listview);
			// More rows than headers means at least one purchase row has loaded.
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > l.getHeaderViewsCount() ? l : null;
		});
		// The adapter builds the first purchase row's view afresh, with no convertView, so its
		// texts can be read whatever the list has laid out.
		android.view.View first = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		String texts = text(first);
		// The record must show the 15 looks and 50 points of the package just bought; on failure
		// the message prints all of the row's texts.
		assertTrue(texts, texts.contains("15次看一看") && texts.contains("50积分"));
	}

	@Test
	public void tooFewPointsAreRefusedWithTheBalance() throws Exception {
		// U1005 has no points, and the package in row 0 costs 20, as the expected toast states.
		final Activity a = exchange("U1005", 0);
		Await.until(() -> "积分不足，当前积分0，需20积分".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the screen stays open, unlike after a successful purchase.
		assertEquals(false, a.isFinishing());
	}

	/**
	 * Joins the texts of a view tree depth first, ending each with |. For example, a row holding
	 * TextViews 15次看一看 and 50积分 gives "15次看一看|50积分|". A view that is neither a TextView nor a
	 * ViewGroup adds nothing.
	 */
	private static String text(android.view.View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
		return b.toString();
	}
}
