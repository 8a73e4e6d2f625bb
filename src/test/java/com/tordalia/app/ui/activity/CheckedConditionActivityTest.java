/*
 * Checks the exchange of driving experience for points on the driving-habit screen. The experience
 * left is read from the screen and exchanged once through the pop-up, and the member's score on
 * the server must rise by exactly that amount. A second try in the same pop-up is refused with a
 * toast and leaves the score unchanged. The score is read from the server with the same request
 * the app sends, not from the screen.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VipScoreRemainBean;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.util.OFJsonUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The driving score with its experience, exchanged once for points; nothing is left for a second exchange. */
@RunWith(RobolectricTestRunner.class)
public class CheckedConditionActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Clears the default car after each test so that the car chosen at sign-in does not carry over
	 * into the next test.
	 */
	@After
	public void noDefaultCar() {
		MyApplication.setDefaultCar(null);
	}

	/**
	 * Posts vipScoreRemain to the app URL and parses element 1 of the response into the bean;
	 * detail.score comes as a string, so a non-numeric value makes parseInt throw.
	 */
	private static int score() {
		return Integer.parseInt(OFJsonUtil.getObjectFromJson(OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.vipScoreRemain())[1],
		        VipScoreRemainBean.class).detail.score);
	}

	@Test
	public void experienceExchangesOnceForPoints() throws Exception {
		// the demo account's vehicle, so that the points of the member other tests sign in as stay as seeded
		Member.signIn("13800000000", "123456", "浙F88888");
		CheckedConditionActivity habit = Robolectric.buildActivity(CheckedConditionActivity.class, new Intent().putExtra("examScoreDriver", "90"))
		        .setup().get();
		TextView left = habit.findViewById(R.id.tv_echangeExperienceValue);
		// These four waits follow the screen's separate loads: a numeric experience, a filled
		// score title, all requests settled and the points button shown. Reading the experience
		// before they finish could pick up a placeholder.
		Await.until(() -> left.getText().toString().matches("\\d+"));
		Await.until(() -> !((TextView) habit.findViewById(R.id.scoreTitle)).getText().toString().isEmpty());
		Await.quiet();
		Await.until(() -> habit.findViewById(R.id.btn_tanpoints).getVisibility() == View.VISIBLE);
		int experience = Integer.parseInt(left.getText().toString()), before = score();
		// With zero experience the exchange checks would prove nothing, so the seeded data must
		// leave some.
		assertTrue(experience > 0);
		habit.findViewById(R.id.btn_exchange).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("" + experience, ((TextView) pop.findViewById(R.id.tv_score)).getText().toString());
		// Resetting the toasts makes sure the awaited 兑换成功 comes from this exchange and not from
		// an earlier one.
		ShadowToast.reset();
		pop.findViewById(R.id.btn_exchange1).performClick();
		Await.until(() -> ShadowToast.showedToast("兑换成功"));
		assertEquals(before + experience, score());
		// The same button again, with nothing left to exchange, must be refused and leave the
		// points as they were.
		pop.findViewById(R.id.btn_exchange1).performClick();
		Await.until(() -> "暂无可兑换的体验值".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + experience, score());
	}
}
