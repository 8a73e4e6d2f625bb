/*
 * Checks the lifestyle services directory around a fixed phone position, set as a system property
 * for the class. The category helper waits until the location manager reports that position before
 * it opens a category's list, so places are sorted from it. One test checks the three nearest
 * places in order and the detail that a row opens. Another checks that the financial category
 * loads a web page instead of a list. The last checks that a place's detail HTML reaches the web
 * view whole.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.manager.LocManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import server.Backend;

/** The lifestyle services directory around the phone's position. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDirectoryTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
		System.setProperty("amap.location", "30.7461,120.7555");
	}

	@AfterClass
	public static void noPosition() {
		System.clearProperty("amap.location");
	}

	private static ServiceListActivity category(int category, int title) throws Exception {
		// Waits until the location manager's latitude is within 1e-6 of the set 30.7461, so the
		// list is not sorted from an older position.
		Await.until(() -> Math.abs(LocManager.getInstance().getMyLatitude() - 30.7461) < 1e-6);
		return Robolectric.buildActivity(ServiceListActivity.class, new Intent().putExtra("category", category).putExtra("titleName", title)).setup().get();
	}

	/** A category lists its places nearest first, and a row opens the place's detail. */
	@Test
	public void categoryListsPlacesNearestFirst() throws Exception {
		ServiceListActivity list = category(1, R.string.car_maintenance);
		AdapterView<?> rows = MallMember.listIn(list);
		// Finds the first place's row index; the next two rows must follow it in this order.
		int first = Await.until(() -> MallMember.row(rows, "南湖汽车养护中心", PoiSearchDistanceBean.PoiData.class, p -> p.name));
		assertEquals("秀洲轮胎专营店", ((PoiSearchDistanceBean.PoiData) rows.getItemAtPosition(first + 1)).name);
		assertEquals("海宁汽车养护", ((PoiSearchDistanceBean.PoiData) rows.getItemAtPosition(first + 2)).name);
		rows.performItemClick(null, first, first);
		ServiceListDetailActivity detail = MallMember.next(list, ServiceListDetailActivity.class);
		Await.until(() -> MallMember.shows(detail, "嘉兴市南湖区广益路705号"));
	}

	/** The financial category has no places: it shows the backend's page instead. */
	@Test
	public void financialCategoryShowsItsPage() throws Exception {
		ServiceListActivity list = category(6, R.string.financial_customization);
		// The page's web view is the first child of the web layout.
		WebView page = (WebView) ((ViewGroup) list.findViewById(com.tordalia.oxygen.R.id.weblayout)).getChildAt(0);
		Await.until(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertEquals("https://saasapis.insurer.example/saasapi/h5/finance.html", shadowOf(page).getLastLoadedUrl());
	}

	/** A place's detail reaches its page whole: WebView.loadData would end it at the first '#'. */
	@Test
	public void placeDetailIsShownWhole() throws Exception {
		ServiceListActivity list = category(11, com.tordalia.oxygen.R.string.gas_station);
		AdapterView<?> rows = MallMember.listIn(list);
		int row = Await.until(() -> MallMember.row(rows, "中石化南湖加油站", PoiSearchDistanceBean.PoiData.class, p -> p.name));
		rows.performItemClick(null, row, row);
		ShadowWebView page = shadowOf((WebView) MallMember.next(list, ServiceListDetailActivity.class).findViewById(R.id.wb_detial));
		// Takes the data from loadDataWithBaseURL whole, or from loadData up to the first '#', as
		// that call would show it. With loadData the page would end at "92", and the check below
		// fails.
		String html = Await.until(() -> page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data
				: page.getLastLoadData() != null ? page.getLastLoadData().data.split("#")[0] : null);
		assertTrue(html, html.contains("92#、95#、98#汽油，0#柴油。"));
	}
}
