/*
 * Runs three separate screen checks against the Backend. An order is started, submitted and
 * updated through PackagePostData calls, then read back in HistoryOrderListActivity for that
 * vehicle. Confirming a goods receipt must lead to GoodsEvaluationActivity with the same goodsId.
 * On the dashcam test-configuration page, a typed id must become a RoadLensActivity intent
 * carrying the device. The order test adds its own vehicle and deletes it in finally.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.RoadLensActivity;
import com.tordalia.roadlens.entity.CarUnit;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Single screens that read or write through the backend, and the dashcam test configuration page. */
@RunWith(RobolectricTestRunner.class)
public class SingleScreensTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** An order the vehicle packages make and the payment settles shows in the history of that vehicle. */
	@Test
	public void orderOfTheVehiclePackagesShowsInTheHistory() throws Exception {
		// There is no @After in this class, so the order test settles leftover work itself before
		// signing in.
		Await.quiet();
		Member.signIn();
		// A random 浙C plate gives the order a vehicle of its own.
		String objId = Member.addVehicle("浙C" + (10000 + new Random().nextInt(90000)));
		try {
			// startOrderPayment returns the orderId; submitting with alipay, then updating with
			// status 1 and transaction id "T" plus the orderId, settles it.
			String orderId = Members.post(PackagePostData.startOrderPayment(objId, "P01", "1")).getJSONObject("detail").getString("orderId");
			Members.post(PackagePostData.appSubmitOrderPayment(orderId, "alipay"));
			Members.post(PackagePostData.appUpdateOrderPayment(orderId, 1, "", "T" + orderId));
			Intent open = new Intent(RuntimeEnvironment.getApplication(), HistoryOrderListActivity.class).putExtra("vehicleId", objId);
			final ListView list = (ListView) Robolectric.buildActivity(HistoryOrderListActivity.class, open).setup().get().findViewById(R.id.listview);
			// The one order shows as two rows in the list.
			Await.until(() -> list.getAdapter().getCount() == 2);
			list.measure(0, 0);
			// Without measure and layout the ListView has no child views and getChildAt(0) would
			// be null; a 480 by 2000 frame is tall enough to lay out the first row.
			list.layout(0, 0, 480, 2000);
			assertEquals("订单号：" + orderId, ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
			// 180.00元 is the amount the backend records for the order started with P01 and "1".
			assertEquals("180.00元", ((TextView) list.getChildAt(0).findViewById(R.id.state)).getText().toString());
		} finally {
			// Runs even when an assertion fails, so the random vehicle does not stay on the
			// account.
			Members.post(PackagePostData.delVehicle(objId));
		}
	}

	@Test
	public void receivedGoodsLeadToTheReview() throws Exception {
		Member.signIn();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GoodsReceiptActivity.class).putExtra("goodsId", "G02");
		final GoodsReceiptActivity receipt = Robolectric.buildActivity(GoodsReceiptActivity.class, open).setup().get();
		receipt.findViewById(R.id.sure).performClick();
		// The wait returns the started intent once the confirmation has launched the review
		// screen.
		Intent review = Await.until(() -> shadowOf(receipt).getNextStartedActivity());
		assertEquals(GoodsEvaluationActivity.class.getName(), review.getComponent().getClassName());
		assertEquals("G02", review.getStringExtra("goodsId"));
	}

	@Test
	public void dashcamTestConfigOpensTheDeviceNumbered() {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), GenericVerticalActivity.class).putExtra("TYPE", Constants.TYPE_FRAGMENT_TEST_CONFIG);
		GenericVerticalActivity config = Robolectric.buildActivity(GenericVerticalActivity.class, open).setup().get();
		((EditText) config.findViewById(com.tordalia.roadlens.R.id.et_careyes_id)).setText("0041");
		config.findViewById(com.tordalia.roadlens.R.id.btnAdd).performClick();
		// btnAdd is pressed before btn_confirm, with 0041 typed into the id field.
		config.findViewById(com.tordalia.roadlens.R.id.btn_confirm).performClick();
		Intent device = shadowOf(config).getNextStartedActivity();
		assertEquals(RoadLensActivity.class.getName(), device.getComponent().getClassName());
		// The expected deviceId is the value the page builds from the typed 0041; the test pins it
		// exactly.
		assertEquals("81042700042", ((CarUnit) device.getSerializableExtra("carunit")).deviceId);
	}
}
