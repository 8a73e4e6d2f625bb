/*
 * Checks the ranking page that the home carousel opens and the daily valuation page. After sign-in
 * with a default car, the test waits for the carousel item with news id 1 to have a view, clicks
 * it, builds the ranking screen and fetches the URL its web view loaded. It then does the same for
 * the valuation screen. The default car is cleared after the test.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.fragment.HomePageFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** The home carousel's ranking page and the vehicle's daily valuation, as their web views load them. */
@RunWith(RobolectricTestRunner.class)
public class VehiclePKActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@After
	public void noDefaultCar() {
		MyApplication.setDefaultCar(null);
	}

	private static String load(String url) throws Exception {
		// Reads the whole response as UTF-8 and closes the stream, even on failure.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void carouselOpensTheRankingAndTheValuationLoads() throws Exception {
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, Member.signIn("13900000001", "123456", "浙F12345")).setup().get();
		// Waits for the carousel item with news id "1" to have a view, since its image must exist
		// to be clicked.
		Fragment pk = Await.until(() -> {
			for (Fragment f : tabs.getSupportFragmentManager().getFragments())
				if (f instanceof HomePageFragment.ViewFragment && f.getView() != null && "1".equals(((HomePageFragment.ViewFragment) f).getNewInfo().newsId))
					return f;
			return null;
		});
		pk.getView().findViewById(R.id.pagerimage).performClick();
		VehiclePKActivity ranking = Robolectric.buildActivity(VehiclePKActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		String page = load(shadowOf(ranking.webview).getLastLoadedUrl());
		// the member's own plate in full and marked, the other vehicle's hidden
		assertTrue(page, page.contains("class=\"me\"") && page.contains("浙F12345") && page.contains("浙F8***"));
		DailyVehiclePriceActivity price = Robolectric.buildActivity(DailyVehiclePriceActivity.class).setup().get();
		page = load(shadowOf(price.webview).getLastLoadedUrl());
		// The (?s) flag lets .* cross line breaks; the member's valuation cell must hold a number
		// with two decimals, such as 12.35万元.
		assertTrue(page, page.contains("浙F12345") && page.matches("(?s).*今日估值</td><td class=\"me\">\\d+\\.\\d\\d万元.*"));
	}
}
