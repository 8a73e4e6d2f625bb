/*
 * Checks two catalogue screens against seeded data. The second-hand car screen is filtered with
 * the brand-kind radio buttons and its list is read back as product names. It is also paused and
 * resumed to show that the chosen kind survives. The style detail screen is opened for one car,
 * and both its parameter rows and its rendered length are checked.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.adapter.VehilceStyleDetailAdapter;
import com.tordalia.app.bean.SecondHandCarBean;
import com.tordalia.app.info.Car;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The 4S menu's second-hand cars, filtered by the kind of brand, and a new car's parameters. */
@RunWith(RobolectricTestRunner.class)
public class DealerCatalogueTest {

	/**
	 * Unwraps the header adapter and flattens its rows, each an array of cars, into product names,
	 * skipping null slots: rows [A, B] and [C, null] give A, B, C.
	 */
	private static List<String> cars(ListView list) {
		ListAdapter cars = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < cars.getCount(); i++) { // two cars a row
			for (SecondHandCarBean.SecondHandCar car : (SecondHandCarBean.SecondHandCar[]) cars.getItem(i)) {
				if (car != null) {
					names.add(car.productName);
				}
			}
		}
		return names;
	}

	@Test
	public void secondHandCarsByKindOfBrand() throws Exception {
		Member.signIn();
		// The controller is kept so that the same activity can be paused and resumed later.
		ActivityController<SecondHandCarActivity> shown = Robolectric.buildActivity(SecondHandCarActivity.class).setup();
		SecondHandCarActivity screen = shown.get();
		ListView list = (ListView) screen.findViewById(R.id.listview);
		RadioGroup brands = (RadioGroup) screen.findViewById(R.id.rg_brand);
		Await.quiet();
		// Child 2 is the third radio button in the group.
		brands.getChildAt(2).performClick(); // 合资品牌: the seeded 大众 and 丰田
		Await.quiet();
		assertEquals(Arrays.asList("丰田卡罗拉 2017款 1.2T 自动", "大众朗逸 2019款 1.5L 自动"), cars(list));
		shown.pause().resume(); // back from a car's page: the chosen kind stays checked
		// Idling the main looper for two seconds lets delayed work started on resume run before
		// the button is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((RadioButton) brands.getChildAt(2)).isChecked());
		brands.getChildAt(1).performClick(); // 国产品牌: none seeded
		Await.quiet();
		// An empty list, rather than rows left from the previous kind, shows that the filter
		// replaced the list.
		assertEquals(new ArrayList<String>(), cars(list));
	}

	@Test
	public void styleShowsItsParameters() throws Exception {
		Member.signIn();
		// The Car is built by hand with the id, name and price that the screen gets through its
		// car extra.
		Car car = new Car();
		car.iD = "T020101";
		car.name = "卡罗拉 2021款 1.2T 自动精英版";
		car.reCommondPrice = "12.28";
		VehicleStyleDetailActivity screen = Robolectric.buildActivity(VehicleStyleDetailActivity.class, new Intent().putExtra("car", car)).setup().get();
		StickyListHeadersListView list = (StickyListHeadersListView) screen.findViewById(R.id.stickystylelist);
		// Returns the adapter once it has more than two rows; returning null until then keeps the
		// wait going.
		VehilceStyleDetailAdapter rows = Await.until(() -> {
			VehilceStyleDetailAdapter a = (VehilceStyleDetailAdapter) list.getAdapter();
			return a.getCount() > 2 ? a : null;
		});
		// Row 1 carries the size info, and the length string includes its unit.
		assertEquals("4635 mm", rows.getData().get(1).carSizesinfo.OutSet_Length);
		boolean torque = false;
		for (VehilceStyleDetailAdapter.StyleDetailInfo row : rows.getData()) {
			// The torque text must match exactly, including its two spaces.
			torque |= "最大扭矩".equals(row.keytxt) && "185  N·m".equals(row.valuetxt);
		}
		assertTrue(torque);
		// Rendering row 1 checks that the adapter puts the length into the row's view, not only
		// into its data.
		TextView length = (TextView) rows.getView(1, null, list).findViewById(R.id.OutSet_Length_txt);
		assertEquals("4635 mm", length.getText().toString());
	}
}
