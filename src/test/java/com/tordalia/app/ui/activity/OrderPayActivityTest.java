/*
 * A Robolectric test of ordering a year of service for a newly added car. It opens the package
 * list, picks the second package and checks the order's price. It then pays once with the payment
 * stub answering unpaid, and again after setting the stub to paid. After the failed payment a new
 * order id is shown and the first order's status becomes 3. After the paid attempt, both the order
 * detail and the backend's list show the contract end date. The finally block resets the stub and
 * deletes the car whatever the outcome.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.bean.OrderPaymentPackageListBean;
import com.tordalia.app.net.PackagePostData;

import java.time.LocalDate;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A year of service ordered for a car without contract; Alipay answers unpaid, and only when a test sets paid does the contract run a year from today. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

	@After
	public void settle() throws Exception {
		Await.quiet();
	}

	@Test
	public void orderIsMadeAndLeftUnpaid() throws Exception {
		Member.signIn();
		String lpno = "浙C" + (10000 + new Random().nextInt(90000)), objId = Member.addVehicle(lpno);
		// The expected end date is one year from today less a day, in the ISO form
		// LocalDate.toString gives.
		String yearOn = LocalDate.now().minusDays(1).plusYears(1).toString();
		try {
			Intent packages = new Intent(RuntimeEnvironment.getApplication(), PaymentPackageListActivity.class).putExtra("vehicleId", objId).putExtra("lpno", lpno);
			Activity list = Robolectric.buildActivity(PaymentPackageListActivity.class, packages).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.listview);
			Await.until(() -> rows.getAdapter().getCount() == 3);
			// Row 1 is the package clicked below; its contract end date must already equal yearOn
			// before any payment.
			assertEquals(yearOn, ((OrderPaymentPackageListBean.PackageInfo) rows.getAdapter().getItem(1)).orderContractEndDate);
			rows.performItemClick(null, 1, 1);
			Activity pay = Robolectric.buildActivity(OrderPayActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
			TextView order = (TextView) pay.findViewById(R.id.tv_orderId);
			String first = Await.until(() -> order.getText().length() > 0 ? order.getText().toString() : null);
			assertEquals("300.00", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());

			pay.findViewById(R.id.btn_pay).performClick();
			// A failed payment also replaces the order id on screen, so the test waits for both
			// the toast and a changed id.
			Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && !first.equals(order.getText().toString()));
			Await.until(() -> "3".equals(Members.post(PackagePostData.getOrderPaymentInfo(first)).getJSONObject("detail").getString("paymentStatus")));
			// The unpaid order must not have given the car a contract ending on yearOn.
			assertEquals(false, Members.post(PackagePostData.availableObjList()).toString().contains(yearOn));

			PayTask.setPaidForTest(true);
			pay.findViewById(R.id.btn_pay).performClick();
			Intent detail = Await.until(() -> shadowOf(pay).getNextStartedActivity());
			Activity paid = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
			Await.until(() -> yearOn.equals(((TextView) paid.findViewById(R.id.tv_servicePeriodAmount)).getText().toString()));
			Await.until(() -> Members.post(PackagePostData.availableObjList()).toString().contains(yearOn));
		} finally {
			// The paid flag is set through a static call, so it is cleared here even when an
			// assertion failed, and later tests get the unpaid answer.
			PayTask.setPaidForTest(false);
			Members.post(PackagePostData.delVehicle(objId));
		}
	}
}
