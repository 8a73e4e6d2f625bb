/*
 * Checks where the launcher goes. Without a stored login it opens the login screen. With a stored
 * login it opens the main tabs or, for the merchant account, the merchant main screen. When the
 * backend's version settings are newer, it shows the update dialog; with a minimum version as
 * well, confirming it downloads the file and opens the installer. Backend versions are set as
 * system properties and cleared in finally blocks, so they cannot leak into other tests.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** The launcher's way to the login screen or, with a stored login, to the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	private static Intent next(final SplashActivity splash) throws Exception {
		// Waits for the launcher to start its next activity and returns that intent.
		return Await.until(() -> shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void withoutStoredLoginOpensLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void newerVersionOnTheBackendShowsTheUpdateDialog() throws Exception {
		// A backend version newer than the app's shows the update dialog; the property is cleared
		// even if the check fails.
		System.setProperty("backend.appVersion", "1.6.0");
		try {
			Robolectric.buildActivity(SplashActivity.class).setup();
			TextView message = Await.until(() -> ShadowDialog.getLatestDialog() == null ? null
			        : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.update_new_version), message.getText().toString());
		} finally {
			System.clearProperty("backend.appVersion");
		}
	}

	@Test
	public void forcedUpdateFetchesItsFileAndOpensTheInstaller() throws Exception {
		System.setProperty("backend.appVersion", "1.6.0");
		// A minimum version as new as the latest makes the update forced.
		System.setProperty("backend.minVersion", "1.6.0");
		try {
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			Button ok = Await.until(() -> ShadowDialog.getLatestDialog() == null ? null
			        : (Button) ShadowDialog.getLatestDialog().findViewById(R.id.button1));
			ok.performClick();
			Intent install = next(splash);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			// The installer intent points at a file that the download has filled.
			assertTrue(new File(install.getData().getPath()).length() > 0);
		} finally {
			System.clearProperty("backend.appVersion");
			System.clearProperty("backend.minVersion");
		}
	}

	@Test
	public void merchantLoginOpensMerchantMain() throws Exception {
		// This stored account is a merchant, so the launcher opens the merchant screen instead of
		// the main tabs.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000002").putString("password", "123456").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainMerchantActivity.class.getName(), next(splash).getComponent().getClassName());
	}

	@Test
	public void storedLoginOpensMainTabsWithHomeData() throws Exception {
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000001").putString("password", "123456").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = next(splash);
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		// the member's points as the backend sums them from the ledger (other tests earn and spend them), asked for by the home tab
		String score = Members.post(PackagePostData.vipScoreRemain()).getJSONObject("detail").getString("score");
		final MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		Await.until(() -> ("积分: " + score).equals(((TextView) tabs.findViewById(R.id.tv_ntegral)).getText().toString()));
	}
}
