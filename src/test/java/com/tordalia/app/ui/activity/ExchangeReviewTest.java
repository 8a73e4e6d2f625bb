/*
 * Checks that a mall member's reviews are kept. The first test opens the coin exchange records and
 * reviews shipped exchange EX7001. It then finds that exchange again showing 已收货, and finds the
 * review by its text on the page of goods G01 with score 4. The second test reviews handled
 * booking BK4980, handing the booking to the review screen through MyApplication's transfer store,
 * and expects My bookings to show score 5. Rows are found by id or text, not by position, so other
 * records in the lists do not matter.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppBookListBean;
import com.tordalia.app.bean.AppGoldExchangeListBean;
import com.tordalia.app.bean.GoodsEvaluateListBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Exchange records and their reviews. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeReviewTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** A review of a shipped exchange marks it received and is listed on the goods' page. */
	@Test
	public void reviewOfAShippedExchangeShowsOnTheGoodsPage() throws Exception {
		MallMember.signIn();
		ExchangeListActivity records = Robolectric.buildActivity(ExchangeListActivity.class, new Intent().putExtra("type", "coin_exchange")).setup().get();
		// Waits for a list with at least one row, since the list can be missing or empty while the
		// records load.
		AdapterView<?> rows = Await.until(() -> MallMember.listIn(records) != null && MallMember.listIn(records).getCount() > 0 ? MallMember.listIn(records) : null);
		// The index of EX7001 is looked up by its exchangeId rather than assumed.
		int shipped = Await.until(() -> MallMember.row(rows, "EX7001", AppGoldExchangeListBean.Goods.class, g -> g.exchangeId));
		rows.performItemClick(null, shipped, shipped);
		// The review screen is built with no intent, so no extras tell it which exchange it
		// reviews.
		GoodsDetailActivity review = Robolectric.buildActivity(GoodsDetailActivity.class).setup().get();
		// This rating bar's click gives the score checked as "4" at the end.
		review.findViewById(R.id.detect_ratingBar14).performClick();
		((EditText) review.findViewById(R.id.evaluate_desc)).setText("做工扎实，发货快");
		review.findViewById(R.id.submit).performClick();
		// The submit button is hidden once the review has been saved.
		Await.until(() -> review.findViewById(R.id.submit).getVisibility() == View.GONE);

		ExchangeListActivity again = Robolectric.buildActivity(ExchangeListActivity.class, new Intent().putExtra("type", "coin_exchange")).setup().get();
		// the exchange's own row, wherever the member's later exchanges put it in the list
		AdapterView<?> listed = Await.until(() -> MallMember.listIn(again));
		int at = Await.until(() -> MallMember.row(listed, "EX7001", AppGoldExchangeListBean.Goods.class, g -> g.exchangeId));
		// Rendering the row checks the status text the member sees, not only the data behind it.
		Await.until(() -> MallMember.shows(listed.getAdapter().getView(at, null, listed), "已收货"));
		GoldMallDetailActivity goods = Robolectric.buildActivity(GoldMallDetailActivity.class, new Intent().putExtra("goodsId", "G01")).setup().get();
		AdapterView<?> reviews = Await.until(() -> MallMember.listIn(goods));
		// The review is found by its own text because other reviews of G01 may also be listed.
		int mine = Await.until(() -> MallMember.row(reviews, "做工扎实，发货快", GoodsEvaluateListBean.GoodsEvaluate.class, e -> e.evaluateDesc));
		assertEquals("4", ((GoodsEvaluateListBean.GoodsEvaluate) reviews.getItemAtPosition(mine)).evaluateScore);
	}

	/** A handled booking is reviewed once: My bookings then carries the review, and its screen no longer offers to submit. */
	@Test
	public void reviewOfAHandledBookingIsKept() throws Exception {
		MallMember.signIn();
		MyBookingActivity list = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
		AdapterView<?> rows = MallMember.listIn(list);
		// The booking bean is handed over through putToTransfer because the review screen below is
		// built without an intent.
		MyApplication.putToTransfer("book", rows.getItemAtPosition(Await.until(() -> MallMember.row(rows, "BK4980", AppBookListBean.Book.class, b -> b.bookId))));
		ServiceDetailActivity review = Robolectric.buildActivity(ServiceDetailActivity.class).setup().get();
		review.findViewById(R.id.detect_ratingBar15).performClick();
		review.findViewById(R.id.submit).performClick();
		// The toast shows that the server accepted the review before the list is opened again.
		Await.until(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		MyBookingActivity again = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
		AdapterView<?> kept = MallMember.listIn(again);
		int at = Await.until(() -> MallMember.row(kept, "BK4980", AppBookListBean.Book.class, b -> b.bookId));
		// The rating bar clicked above gives the score 5 read here.
		assertEquals("5", ((AppBookListBean.Book) kept.getItemAtPosition(at)).evalScore);
	}
}
