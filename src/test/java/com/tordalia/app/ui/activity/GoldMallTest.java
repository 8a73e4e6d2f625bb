/*
 * Runs the gold mall exchange against the test backend through screens built with Robolectric. One
 * test exchanges goods from the detail screen through order confirmation and checks that the gold
 * balance drops by the price. The other opens the order screen directly with orders that must be
 * refused, and checks the toast and that no further screen opens. MallMember supplies the
 * signed-in member, the balance reading and the step to each next screen.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Exchanging goods of the gold mall. */
@RunWith(RobolectricTestRunner.class)
public class GoldMallTest {

	/**
	 * JUnit runs this once before both tests, so the backend already answers when the first screen
	 * loads.
	 */
	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void exchangeTakesTheGoldOffTheBalance() throws Exception {
		MallMember.signIn();
		// The balance is read before the exchange so the last assertion can check the difference:
		// a balance of 500 must read 460 afterwards.
		int before = MallMember.balance(MyCoinsActivity.class);
		GoldMallDetailActivity goods = Robolectric.buildActivity(GoldMallDetailActivity.class, new Intent().putExtra("goodsId", "G01")).setup().get();
		// The exchange button is pressed only after the loaded detail screen has enabled it.
		Await.until(() -> goods.findViewById(R.id.bt_exchanges).isEnabled());
		goods.findViewById(R.id.bt_add).performClick();
		goods.findViewById(R.id.bt_exchanges).performClick();
		// MallMember.next fails unless the started intent names ConfirmOrderActivity, then builds
		// that screen from it.
		ConfirmOrderActivity order = MallMember.next(goods, ConfirmOrderActivity.class);
		order.findViewById(R.id.bt_exchanges).performClick();
		Intent done = Await.until(() -> shadowOf(order).getNextStartedActivity());
		assertEquals(OrderCompleteActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("40", done.getStringExtra("gold"));
		assertEquals(before - 40, MallMember.balance(MyCoinsActivity.class));
	}

	/** The backend refuses an exchange dearer than the balance, and one of nothing; the order screen shows its note. */
	@Test
	public void tooLittleGoldOrNoCountIsRefused() throws Exception {
		MallMember.signIn();
		// Each case is a goods id, a count and the start of the expected toast: G03 costs more
		// than the balance, and G01 is asked for with a count of 0.
		for (String[] c : new String[][] { { "G03", "1", "金币不足" }, { "G01", "0", "请选择兑换数量" } }) {
			Intent i = new Intent().putExtra("goodsId", c[0]).putExtra("count", c[1]).putExtra("gold", "200").putExtra("name", "").putExtra("picture", "");
			ConfirmOrderActivity order = Robolectric.buildActivity(ConfirmOrderActivity.class, i).setup().get();
			// Resetting makes sure the toast awaited below comes from this click and not from the
			// previous case.
			ShadowToast.reset();
			order.findViewById(R.id.bt_exchanges).performClick();
			Await.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(c[2]));
			// A refused exchange must not open the completion screen.
			assertNull(shadowOf(order).getNextStartedActivity());
		}
	}
}
