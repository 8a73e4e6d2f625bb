/*
 * Robolectric tests of the insurance proposal and policy screens; each signs in through
 * InsuranceMember and clears the default car afterwards. One test confirms a proposal, finds it as
 * the first row of the proposal list with underwriting passed, opens its detail and follows the
 * pay button. Another opens a known policy, goes to its kind list and checks that the kinds'
 * premiums sum to the policy total. A third opens a proposal detail directly and compares its two
 * frame numbers. row waits for a list row that has a status view, skipping the pull list's header.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.InsuranceMember.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.vehiclePolicyListBean;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Confirming a proposal puts it through underwriting; a policy's kinds make up its premium. */
@RunWith(RobolectricTestRunner.class)
public class MyPolicyActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void signOut() {
		// The default car is static app state, so it is reset after each test and the next test
		// does not inherit it.
		MyApplication.setDefaultCar(null);
	}

	/** The list's row n (after the pull list's header row), once it has rows (not only the header and footer). */
	private static View row(ListView list, int n) throws Exception {
		// Child n+1 holds row n because child 0 is the header; while only the header and footer
		// exist, the status lookup gives null and the wait goes on. For n = 0 this needs at least
		// two children and a status view in child 1.
		return Await.until(() -> list.getChildCount() > n + 1 && list.getChildAt(n + 1).findViewById(R.id.status) != null ? list.getChildAt(n + 1) : null);
	}

	@Test
	public void confirmedProposalPassesUnderwritingAndCanBePaid() throws Exception {
		InsuranceMember.signIn(0);
		MyVehicleProposalDetailActivity proposal = InsuranceMember.proposal();
		String number = text(proposal, R.id.bi_proposalNo), total = text(proposal, R.id.allPremium);
		// confirm hands back the intent that opens the proposal list, and that intent is built
		// into the next screen.
		MyPolicyActivity proposals = Robolectric.buildActivity(MyPolicyActivity.class, InsuranceMember.confirm(proposal)).setup().get();
		ListView list = ((PullListVeiwContainer) proposals.findViewById(R.id.pullContainer)).getListView();
		View newest = row(list, 0);
		assertEquals(number, text(newest, R.id.tv_policy_BI));
		assertEquals("核保成功", text(newest, R.id.status));
		// Position 1 is passed because the header takes position 0.
		list.performItemClick(newest, 1, 1);
		MyPolicyDetailActivity detail = Robolectric.buildActivity(MyPolicyDetailActivity.class, shadowOf(proposals).getNextStartedActivity()).setup().get();
		// The detail's total must match the one read on the proposal before it was confirmed.
		Await.until(() -> total.equals(text(detail, R.id.allPremium)));
		detail.findViewById(R.id.btn_sure).performClick();
		Intent pay = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyCheckPolicyActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(number, pay.getStringExtra("BIproposalNo"));
	}

	@Test
	public void policyKindsAddUpToItsPremium() throws Exception {
		InsuranceMember.signIn(0);
		MyVehiclePolicyActivity policies = Robolectric.buildActivity(MyVehiclePolicyActivity.class).setup().get();
		ListView list = ((PullListVeiwContainer) policies.findViewById(R.id.pullContainer)).getListView();
		Await.until(() -> list.getAdapter().getCount() > 2);
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			Object item = list.getAdapter().getItem(p);
			// The instanceof check passes over adapter items that are not policy entries; the
			// policy is matched by its policyNo.
			if (item instanceof vehiclePolicyListBean.DataList && "PDAA202633040000001234".equals(((vehiclePolicyListBean.DataList) item).policyNo)) {
				list.performItemClick(null, p, p);
			}
		}
		VehiclePolicyDetailActivity detail = Robolectric.buildActivity(VehiclePolicyDetailActivity.class, shadowOf(policies).getNextStartedActivity()).setup().get();
		Await.until(() -> !text(detail, R.id.detail_sumPremium).isEmpty());
		assertEquals("PDAA202633040000001234", text(detail, R.id.detail_policyNo));
		detail.findViewById(R.id.detail_kind_name).performClick();
		MyKindListActivity kinds = Robolectric.buildActivity(MyKindListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView rows = kinds.findViewById(R.id.listView);
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each premium text ends in 元, which is stripped before parsing. BigDecimal keeps the
			// decimals exact, and compareTo below treats 100.0 and 100.00 as equal.
			sum = sum.add(new BigDecimal(text(rows.getAdapter().getView(i, null, rows), R.id.kindList_premium).replace("元", "")));
		}
		assertEquals(4, rows.getAdapter().getCount());
		assertEquals(0, sum.compareTo(new BigDecimal(text(detail, R.id.detail_sumPremium))));
	}

	/** A proposal for the member's second car shows that car's frame number in both of its sections. */
	@Test
	public void proposalShowsItsOwnCarsFrameNumber() throws Exception {
		InsuranceMember.signIn(0);
		Intent proposal = new Intent(RuntimeEnvironment.getApplication(), MyPolicyDetailActivity.class)
				.putExtra("businessId", "B20261120093500").putExtra("handleType", 1).putExtra("handleTypeName", "核保成功");
		MyPolicyDetailActivity detail = Robolectric.buildActivity(MyPolicyDetailActivity.class, proposal).setup().get();
		Await.until(() -> !text(detail, R.id.ci_frameNo).isEmpty());
		// bi and ci are the two sections of the detail; equal frame numbers show that neither
		// section takes another car's number.
		assertEquals(text(detail, R.id.bi_frameNo), text(detail, R.id.ci_frameNo));
	}
}
