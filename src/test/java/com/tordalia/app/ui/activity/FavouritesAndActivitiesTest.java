/*
 * Checks two mall member flows that end in the member's own lists. The first likes goods G02 on
 * its mall page, finds it in My favourites by name and removes it there. It then opens the goods
 * page again to see the not-liked icon. The second walks from the member activity list through the
 * merchants of activity A01 to merchant M01's page and books from its title-bar button. It then
 * finds the booking in My bookings by the activity's name, with service type 7.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.bean.AppActiveListBean;
import com.tordalia.app.bean.AppActiveVendorListBean;
import com.tordalia.app.bean.AppBookListBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Member activities and favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesAndActivitiesTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The row of My favourites showing the name, once the list has it. */
	private static View favourite(MyCollectionActivity favs, String name) {
		// Only rows already laid out as children are scanned; returning null when no goods_name
		// matches lets callers wait for the row to appear or to go.
		AdapterView<?> rows = MallMember.listIn(favs);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView n = rows.getChildAt(i).findViewById(R.id.goods_name);
			if (n != null && name.equals(n.getText().toString()))
				return rows.getChildAt(i);
		}
		return null;
	}

	/** A goods favourite added on its mall page shows in My favourites and is removed there, for good. */
	@Test
	public void favouriteFromTheMallShowsAndCanBeRemoved() throws Exception {
		MallMember.signIn();
		GoldMallDetailActivity goods = Robolectric.buildActivity(GoldMallDetailActivity.class, new Intent().putExtra("goodsId", "G02")).setup().get();
		// The enabled exchange button shows the goods data has loaded, so the like acts on a
		// loaded page.
		Await.until(() -> goods.findViewById(R.id.bt_exchanges).isEnabled());
		goods.findViewById(R.id.img_like).performClick();
		// A result intent shows the like has been recorded before the favourites are opened.
		Await.until(() -> shadowOf(goods).getResultIntent() != null);
		MyCollectionActivity favs = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		View row = Await.until(() -> favourite(favs, "车载手机支架"));
		row.findViewById(R.id.goods_fav).performClick();
		// Waiting for the row to vanish checks the removal in the list itself.
		Await.until(() -> favourite(favs, "车载手机支架") == null);
		GoldMallDetailActivity again = Robolectric.buildActivity(GoldMallDetailActivity.class, new Intent().putExtra("goodsId", "G02")).setup().get();
		ImageView like = again.findViewById(R.id.img_like);
		// A freshly built page loads the like state again, so the not-liked icon shows the removal
		// held.
		Await.until(() -> like.getDrawable() != null);
		assertEquals(R.drawable.icon_not_like, shadowOf(like.getDrawable()).getCreatedFromResId());
	}

	/** A member activity is booked through its own command at a merchant taking part, and shows in My bookings by its name. */
	@Test
	public void activityIsBookedAtItsMerchant() throws Exception {
		MallMember.signIn();
		VipActiveListActivity activities = Robolectric.buildActivity(VipActiveListActivity.class).setup().get();
		AdapterView<?> list = MallMember.listIn(activities);
		// Rows are found by id because the list can hold other activities.
		int a01 = Await.until(() -> MallMember.row(list, "A01", AppActiveListBean.DataList.class, d -> d.activeId));
		list.performItemClick(null, a01, a01);
		VipActiveVendorActivity vendors = MallMember.next(activities, VipActiveVendorActivity.class);
		AdapterView<?> rows = MallMember.listIn(vendors);
		int m01 = Await.until(() -> MallMember.row(rows, "M01", AppActiveVendorListBean.DataList.class, d -> d.vendorId));
		rows.performItemClick(null, m01, m01);
		MerchantsDetailActivity page = MallMember.next(vendors, MerchantsDetailActivity.class);
		// The merchant's phone number shows the page has loaded before its title-bar button is
		// used.
		Await.until(() -> MallMember.shows(page, "0573-82000001"));
		page.findViewById(R.id.actionbar_rigth_btn).performClick();
		SubscribeActivity form = MallMember.next(page, SubscribeActivity.class);
		form.findViewById(R.id.et_subscribe).performClick();
		// Both confirm steps are needed before the success screen opens.
		MallMember.confirm();
		MallMember.confirm();
		assertNotNull(MallMember.next(form, SubscribeSuccessActivity.class));
		MyBookingActivity mine = Robolectric.buildActivity(MyBookingActivity.class).setup().get();
		AdapterView<?> booked = MallMember.listIn(mine);
		// The booking is found by the activity's name, which My bookings carries for it.
		int at = Await.until(() -> MallMember.row(booked, "冬季车况免费检测", AppBookListBean.Book.class, b -> b.activeName));
		assertEquals("7", ((AppBookListBean.Book) booked.getItemAtPosition(at)).serviceType);
	}
}
