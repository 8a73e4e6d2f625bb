/*
 * Pays an underwritten proposal's premium through the card form. The payment helper walks from the
 * policy detail through the check screen to KuaiQianActivity, card fills in a debit card and
 * fetches the texted code, and submit waits for an exact toast. The declining test uses a seeded
 * proposal and expects the gateway's refusal. The paying test builds and confirms a new proposal,
 * turns on Insurance's paid switch only for the payment, shows that a wrong code is refused, and
 * counts the two policies issued from the quote's start date.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.InsuranceMember.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.vehiclePolicyListBean;
import com.tordalia.app.ui.widget.PullListVeiwContainer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Insurance;

/** Paying an underwritten proposal's premium by card and SMS code; the gateway (billing) declines unless a test pays. */
@RunWith(RobolectricTestRunner.class)
public class KuaiQianActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Clears the default car after each test; the two tests sign in with different cars.
	 */
	@After
	public void signOut() {
		MyApplication.setDefaultCar(null);
	}

	/** From a proposal's detail screen through the check screen to the payment form, once the order is made. */
	private static KuaiQianActivity payment(Intent proposal) throws Exception {
		// Waits for the premium to load before confirming, then follows each started intent to the
		// next screen.
		MyPolicyDetailActivity detail = Robolectric.buildActivity(MyPolicyDetailActivity.class, proposal).setup().get();
		Await.until(() -> !text(detail, R.id.allPremium).isEmpty());
		detail.findViewById(R.id.btn_sure).performClick();
		Activity check = Robolectric.buildActivity(MyCheckPolicyActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		check.findViewById(R.id.sure).performClick();
		KuaiQianActivity pay = Robolectric.buildActivity(KuaiQianActivity.class, shadowOf(check).getNextStartedActivity()).setup().get();
		// The amount line is filled in only after the order is made, so its prefix marks the form
		// as ready.
		Await.until(() -> text(pay, R.id.tv_amount).startsWith("您需要支付的保费金额:"));
		return pay;
	}

	/** Fills in a debit card and asks for the SMS code; answers the code the phone received. */
	private static String card(KuaiQianActivity pay, String phone) throws Exception {
		((Spinner) pay.findViewById(R.id.sp_cardType)).setSelection(1);
		((Spinner) pay.findViewById(R.id.sp_bandName)).setSelection(2);
		((EditText) pay.findViewById(R.id.et_realName)).setText("张伟");
		((EditText) pay.findViewById(R.id.et_cardHolderId)).setText("330402199001011234");
		((EditText) pay.findViewById(R.id.et_cardNo)).setText("6222021001112345670");
		((EditText) pay.findViewById(R.id.et_phone)).setText(phone);
		// Asking for the code makes the backend text the phone; smsCodeForTest is waited on until
		// it answers that phone's code.
		pay.findViewById(R.id.get_code).performClick();
		return Await.until(() -> Insurance.smsCodeForTest(phone));
	}

	/**
	 * Waits for a toast exactly equal to answer, so a different outcome makes the wait fail.
	 */
	private static void submit(KuaiQianActivity pay, String code, String answer) throws Exception {
		((EditText) pay.findViewById(R.id.et_validCode)).setText(code);
		pay.findViewById(R.id.bt_pay).performClick();
		Await.until(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void orderAndSmsStepsRunAndTheDeclinedCardIsShown() throws Exception {
		// Car 1 (浙F6789B) owns the seeded proposal B20261120093500 opened below.
		InsuranceMember.signIn(1);
		KuaiQianActivity pay = payment(new Intent(RuntimeEnvironment.getApplication(), MyPolicyDetailActivity.class)
		        .putExtra("businessId", "B20261120093500").putExtra("handleType", 1).putExtra("handleTypeName", "核保成功"));
		assertEquals("您需要支付的保费金额:4786.9", text(pay, R.id.tv_amount));
		// Paying is not clickable until the agreement box is checked.
		assertFalse("paying waits for the agreement", pay.findViewById(R.id.bt_pay).isClickable());
		((CheckBox) pay.findViewById(R.id.readCheckBox)).setChecked(true);
		assertTrue(pay.findViewById(R.id.bt_pay).isClickable());
		// The gateway declines here because the paid switch is off, so the toast reports that
		// nothing was charged.
		submit(pay, card(pay, "13900000001"), "支付失败：银行卡被拒绝，本次未扣款");
	}

	@Test
	public void paidByTheTestOnlyTheTextedCodeIssuesThePolicies() throws Exception {
		InsuranceMember.signIn(0);
		MyVehicleProposalDetailActivity proposal = InsuranceMember.proposal();
		// The date text has the form start--end, so "A--B" gives "A", the start date the issued
		// policies must carry.
		String start = text(proposal, R.id.bi_startDate_to_endDate).split("--")[0];
		MyPolicyActivity proposals = Robolectric.buildActivity(MyPolicyActivity.class, InsuranceMember.confirm(proposal)).setup().get();
		ListView list = ((PullListVeiwContainer) proposals.findViewById(R.id.pullContainer)).getListView();
		// a proposal's row beside the list's pull header and footer
		Await.until(() -> list.getAdapter().getCount() > 2);
		// Position 1 is the first proposal row after the pull header.
		list.performItemClick(null, 1, 1);
		KuaiQianActivity pay = payment(shadowOf(proposals).getNextStartedActivity());
		// The switch is reset in finally, so a failed wait cannot leave the gateway paying in
		// later tests.
		Insurance.setPaidForTest(true);
		try {
			String code = card(pay, "13700000007");
			// Picks a wrong code that always differs from the real one: 111111 if the real code is
			// 000000, and 000000 otherwise.
			submit(pay, code.equals("000000") ? "111111" : "000000", "验证码错误，请重新输入");
			submit(pay, code, "支付成功");
		} finally {
			Insurance.setPaidForTest(false);
		}
		// A successful payment starts the vehicle policy list, which is built from that intent.
		MyVehiclePolicyActivity policies = Robolectric.buildActivity(MyVehiclePolicyActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
		ListView rows = ((PullListVeiwContainer) policies.findViewById(R.id.pullContainer)).getListView();
		Await.until(() -> rows.getAdapter().getCount() > 2);
		int issued = 0;
		// Counts rows of policy type whose start date matches; the commercial and the compulsory
		// policy should give exactly 2.
		for (int p = 0; p < rows.getAdapter().getCount(); p++) {
			Object item = rows.getAdapter().getItem(p);
			issued += item instanceof vehiclePolicyListBean.DataList && start.equals(((vehiclePolicyListBean.DataList) item).startDate) ? 1 : 0;
		}
		assertTrue("a commercial and a compulsory policy from " + start, issued == 2);
	}
}
