/*
 * Pages through the statistics under the 数据 tab for a member signed in with 浙F12345 as the default
 * car. The day page is moved back a day, and its mileage and hard-driving counts are checked. The
 * month page then opens the chart screen, which is moved back one month. Both chart kinds must
 * then return one entry for each day of that month.
 */
package com.tordalia.app.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.activity.MainTabActivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.time.YearMonth;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The 数据 tab pages back a day, its month page opens the charts, and the charts page back a month. */
@RunWith(RobolectricTestRunner.class)
public class CarDataFragmentTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void noDefaultCar() {
		// Signing in with a plate sets the default car; clearing it here keeps that car from
		// carrying into the next test.
		MyApplication.setDefaultCar(null);
	}

	/**
	 * The statistics pages are child fragments of CarDataFragment, not of the activity, so the
	 * search goes one level down. It returns null until the page exists, which lets Await.until
	 * keep polling.
	 */
	private static <T extends Fragment> T page(MainTabActivity tabs, Class<T> type) {
		for (Fragment tab : tabs.getSupportFragmentManager().getFragments())
			if (tab instanceof CarDataFragment)
				for (Fragment f : tab.getChildFragmentManager().getFragments())
					if (type.isInstance(f))
						return type.cast(f);
		return null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void dayPagesBackAndChartsPageBackAMonth() throws Exception {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, Member.signIn("13900000001", "123456", "浙F12345")).setup().get();
		tabs.setCurrentItem(2);
		View day = Await.until(() -> page(tabs, StatisticsDayDataFragment.class)).getView();
		day.findViewById(R.id.preMonth).performClick();
		// 35.7 is the expected mileage of the day before the current one.
		Await.until(() -> "35.7".equals(text(day, R.id.tv_drlc)));
		// yesterday one hard deceleration and no hard acceleration, each beside its label
		Await.until(() -> "1".equals(text(day, R.id.accelerationText)));
		// Each count is checked against the label placed first in its own row, so the test goes by
		// the label shown beside the value and not by the name of the view's id.
		assertEquals("急减速", ((TextView) ((ViewGroup) day.findViewById(R.id.accelerationText).getParent()).getChildAt(0)).getText().toString());
		assertEquals("0", text(day, R.id.decelerationText));
		assertEquals("急加速", ((TextView) ((ViewGroup) day.findViewById(R.id.decelerationText).getParent()).getChildAt(0)).getText().toString());
		((ViewPager) page(tabs, StatisticsDayDataFragment.class).getParentFragment().getView().findViewById(R.id.pager)).setCurrentItem(2);
		View month = Await.until(() -> page(tabs, StatisticsMonthDataFragment.class)).getView();
		month.findViewById(R.id.tv_moreChart).performClick();
		StatisticsChartActivity charts = Robolectric.buildActivity(StatisticsChartActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		// this month's charts answer first, or they land over the month before
		Await.quiet();
		charts.findViewById(R.id.preMonth).performClick();
		// For example, when the test runs in March of a non-leap year, the month before is
		// February and days is 28.
		int days = YearMonth.now().minusMonths(1).lengthOfMonth();
		Await.until(() -> charts.getStatisticsChartBean() != null && charts.getStatisticsChartBean().detail.dayList.size() == days);
		Await.until(() -> charts.getVehicleFourEmerChartBean() != null && charts.getVehicleFourEmerChartBean().detail.dayList.size() == days);
	}
}
