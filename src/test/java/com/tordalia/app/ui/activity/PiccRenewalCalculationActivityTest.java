/*
 * Checks the premium quote screen and the proposal it leads to. The first test opens a proposal
 * for the signed-in member and checks that the commercial premium, compulsory premium and vehicle
 * tax add up to the shown total. The second quotes the default cover, then unticks own-damage
 * cover. It checks that the new commercial sum drops by the premiums of own damage and its waiver,
 * and that a start date of today is refused. Amounts are parsed by stripping the yuan sign, and
 * the default car is cleared after each test.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.InsuranceMember.footer;
import static com.tordalia.app.ui.activity.InsuranceMember.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** A premium quote of the chosen cover, made into a proposal. */
@RunWith(RobolectricTestRunner.class)
public class PiccRenewalCalculationActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void signOut() {
		MyApplication.setDefaultCar(null);
	}

	private static BigDecimal yuan(String s) {
		// Strips the yuan sign, so "1234.50元" becomes 1234.50; any other text makes the BigDecimal
		// constructor throw.
		return new BigDecimal(s.replace("元", ""));
	}

	@Test
	public void quotedCoverBecomesAProposalAwaitingUnderwriting() throws Exception {
		InsuranceMember.signIn(0);
		MyVehicleProposalDetailActivity proposal = InsuranceMember.proposal();
		assertEquals("核保中", text(proposal, R.id.tv_stutas));
		assertEquals("浙F12345", text(proposal, R.id.bi_lpno));
		BigDecimal total = yuan(text(proposal, R.id.bi_sumPremium)).add(yuan(text(proposal, R.id.ci_sumPremium))).add(yuan(text(proposal, R.id.ci_sumPayTax)));
		// Uses compareTo rather than equals, so 100.0 and 100.00 count as the same amount.
		assertEquals(0, total.compareTo(yuan(text(proposal, R.id.allPremium))));
	}

	@Test
	public void droppingOwnDamageCoverDropsItsWaiverFromTheQuoteAndADayNotAfterTodayIsRefused() throws Exception {
		InsuranceMember.signIn(0);
		PiccRenewalCalculationActivity calc = Robolectric.buildActivity(PiccRenewalCalculationActivity.class).setup().get();
		ListView list = calc.findViewById(R.id.listView);
		View foot = footer(calc);
		// Waits for more than two rows, so at least one cover kind has loaded besides the list's
		// first and last rows.
		Await.until(() -> list.getAdapter().getCount() > 2);
		foot.findViewById(R.id.btn_calculate).performClick();
		Await.until(() -> text(foot, R.id.sum_commercial_insurance).endsWith("元"));
		BigDecimal before = yuan(text(foot, R.id.sum_commercial_insurance)), dropped = BigDecimal.ZERO;
		// Skips the first and the last row and sums the premiums of own damage and its waiver,
		// which the untick should remove.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			View row = list.getAdapter().getView(i, null, list);
			String name = text(row, R.id.tv_kindName);
			if (name.equals("机动车损失保险") || name.equals("不计免赔率（车损险）")) {
				dropped = dropped.add(yuan(text(row, R.id.tv_premium)));
			}
		}
		View ownDamage = list.getAdapter().getView(1, null, list); // the first kind after the plate
		assertEquals("机动车损失保险", text(ownDamage, R.id.tv_kindName));
		ownDamage.findViewById(R.id.check_isTouBao).performClick();
		foot.findViewById(R.id.btn_calculate).performClick();
		// The first recalculation is done once the sum differs from the earlier one.
		Await.until(() -> !yuan(text(foot, R.id.sum_commercial_insurance)).equals(before));
		// For example, a sum of 5000 with own damage at 3000 and its waiver at 450 must fall to
		// 1550.
		assertEquals(0, before.subtract(dropped).compareTo(yuan(text(foot, R.id.sum_commercial_insurance))));

		foot.findViewById(R.id.btn_select_bi_time).performClick(); // the date picker starts at today
		// Accepts the picker's starting date, today, which the next calculation must refuse.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		foot.findViewById(R.id.btn_calculate).performClick();
		Await.until(() -> "商业险起保日期须晚于今天".equals(ShadowToast.getTextOfLatestToast()));
	}
}
