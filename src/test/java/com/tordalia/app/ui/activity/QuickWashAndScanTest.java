/*
 * Checks the quick-wash code and scanning a merchant's QR from the home tab. The scan helper signs
 * in a mall member, opens the main tabs and finds the home fragment. It presses scan, runs the
 * scanner activity with the text to be read set as a system property, then hands the scanner's
 * result back to the tabs. The property is cleared even when the scan throws. One test checks the
 * wash code and the points note, then that a known merchant's QR opens that merchant's page. The
 * other checks that an unknown merchant's QR gets the backend's refusal.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.ui.fragment.HomePageFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** The quick-wash code, and a merchant's QR scanned from the home tab. */
@RunWith(RobolectricTestRunner.class)
public class QuickWashAndScanTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Scans text with the home tab's scan button; the main tabs screen. */
	private static MainTabActivity scan(String text) throws Exception {
		MallMember.signIn();
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		HomePageFragment home = null;
		for (Fragment f : tabs.getSupportFragmentManager().getFragments())
			home = f instanceof HomePageFragment ? (HomePageFragment) f : home;
		home.getView().findViewById(R.id.actionbar_right_ibtn).performClick();
		// The scan button starts the scanner for a result; its intent is reused to build the
		// scanner.
		Intent capture = shadowOf(tabs).getNextStartedActivityForResult().intent;
		System.setProperty("zxing.scan.text", text);
		try {
			Activity scanner = Robolectric.buildActivity(CaptureActivity.class, capture).setup().get();
			// Passes the scanner's result code and intent to the tabs as if the scanner had
			// returned.
			shadowOf(tabs).receiveResult(capture, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		} finally {
			System.clearProperty("zxing.scan.text");
		}
		return tabs;
	}

	/** The wash code shows with the points a wash earns; a merchant's QR opens that merchant's page. */
	@Test
	public void washCodeAndMerchantQr() throws Exception {
		MallMember.signIn();
		QrCodeDetailActivity wash = Robolectric.buildActivity(QrCodeDetailActivity.class).setup().get();
		Await.until(() -> ((ImageView) wash.findViewById(R.id.tnsd_iv_qr)).getDrawable() != null);
		assertEquals("出示二维码给商户扫描，本次可获得20积分", ((TextView) wash.findViewById(R.id.code_tip)).getText().toString());

		MainTabActivity tabs = scan("https://weixin.insurer.example/merchant/qr/M02");
		// Skips any other activities the tabs start and waits for the merchant page.
		Intent page = Await.until(() -> {
			Intent i = shadowOf(tabs).getNextStartedActivity();
			return i != null && MerchangeH5Activity.class.getName().equals(i.getComponent().getClassName()) ? i : null;
		});
		assertTrue(page.getStringExtra("url").contains("merchantId=M02"));
	}

	/** A QR that names no merchant is refused with the backend's note. */
	@Test
	public void unknownMerchantQrIsRefused() throws Exception {
		scan("https://weixin.insurer.example/merchant/qr/M99");
		Await.until(() -> "未能识别该商户二维码".equals(ShadowToast.getTextOfLatestToast()));
	}
}
