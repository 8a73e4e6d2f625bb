/*
 * Drives the dashcam pages end to end under Robolectric, with server.Backend started once for the
 * class. connect() fakes a connected Wi-Fi network whose DHCP gateway is the loopback address. It
 * then launches RoadLensActivity for a bound CarUnit and returns only once the device status text
 * appears. open() launches GenericVerticalActivity on the page named by a
 * Constants.TYPE_FRAGMENT_* value. The tests use it to read back, on another page, what they
 * changed on the device.
 */
package com.tordalia.roadlens.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.tordalia.app.Await;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.GenericVerticalActivity;
import com.tordalia.roadlens.R;
import com.tordalia.roadlens.RoadLensActivity;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.entity.CarUnit;
import com.tordalia.roadlens.entity.StorageCard;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.Serializable;

/** The own dashcam over its Wi-Fi: connect, take a photo that lands on its card, change its Wi-Fi password. */
@RunWith(RobolectricTestRunner.class)
public class RoadLensHomeFragmentTest {

	@BeforeClass
	public static void backend() {
		server.Backend.start();
	}

	/** On the dashcam's Wi-Fi (gateway 127.0.0.1), its page opens and logs in to the device. */
	private static Activity connect() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Roadlens_01");
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo keeps the address in little-endian byte order, so 0x0100007f reads as the bytes
		// 7f 00 00 01, that is 127, 0, 0, 1.
		dhcp.gateway = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// Makes the Wi-Fi network the active, connected one, matching the SSID and gateway set on
		// the WifiManager shadow above.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RoadLensManager.getInstance(app);
		CarUnit car = new CarUnit();
		car.userId = "U1005";
		car.objId = "OBJ1004";
		car.deviceId = "RL0001";
		car.isBind = true;
		// setup() takes the activity through create, start and resume, with the bound CarUnit in
		// the carunit extra.
		final Activity a = Robolectric.buildActivity(RoadLensActivity.class, new Intent(app, RoadLensActivity.class).putExtra("carunit", car)).setup().get();
		// Callers need not wait for the login themselves, because connect() returns only after
		// this poll succeeds.
		Await.until(() -> "已连接路眼设备".equals(((TextView) a.findViewById(R.id.tv_device_status)).getText().toString()));
		return a;
	}

	private static Activity open(String type, Serializable data) {
		// TITLE is empty, TYPE chooses the page and DATA carries its Serializable argument, which
		// may be null, as for the password page.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GenericVerticalActivity.class).putExtra("TITLE", "").putExtra("TYPE", type).putExtra("DATA", data);
		return Robolectric.buildActivity(GenericVerticalActivity.class, i).setup().get();
	}

	@Test
	public void aPhotoTakenFromThePhoneLandsOnTheDashcamsCard() throws Exception {
		Activity home = connect();
		home.findViewById(R.id.btn_shot).performClick();
		// The page asks the device again after 2 s while the shot is under way.
		Await.until(() -> {
			// Each poll advances the main looper's clock by 100 ms, so delayed posts such as the 2
			// s re-ask run after about 20 polls.
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			return "抓拍成功，可在存储卡中查看".equals(ShadowToast.getTextOfLatestToast());
		});
		StorageCard phoneShots = new StorageCard();
		phoneShots.fileCategory = Constants.StorageCardEnum.TYPE_SHOT_PHONE.getId();
		final Activity card = open(Constants.TYPE_FRAGMENT_RECORDED, phoneShots);
		Await.until(() -> {
			android.widget.GridView grid = (android.widget.GridView) card.findViewById(R.id.lv_record_photo);
			int files = 0;
			// The grid or its adapter may not exist yet while the page loads; those cases count as
			// zero files and the poll goes on.
			for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++)
				files += grid.getAdapter().getItem(i) != null ? 1 : 0;
			return files == 2;
		});
	}

	@Test
	public void aWiFiPasswordMustBe8To10LettersOrDigitsAndIsReadBackFromTheDevice() throws Exception {
		connect();
		final Activity change = open(Constants.TYPE_FRAGMENT_CHANGEPASSWORD, null);
		EditText field = (EditText) change.findViewById(R.id.edite_newpass);
		android.view.View done = Await.until(() -> (android.view.View) change.findViewById(R.id.btn_finish));
		// Five characters is too short. The toast is asserted with no wait, so the check runs
		// within the click.
		field.setText("abc12");
		done.performClick();
		assertEquals(change.getString(R.string.newpasswordcount), ShadowToast.getTextOfLatestToast());
		// Nine characters, but the underscore is neither letter nor digit, so the characters
		// message is shown instead of the length one.
		field.setText("abcd_1234");
		done.performClick();
		assertEquals(change.getString(R.string.newpasswordfrom), ShadowToast.getTextOfLatestToast());
		field.setText("road2468");
		done.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Await.until(() -> change.isFinishing());
		CarUnit car = new CarUnit();
		car.objId = "OBJ1004";
		car.deviceId = "RL0001";
		final Activity settings = open(Constants.TYPE_FRAGMENT_SETTING, car);
		// Seeing road2468 on the settings page shows the new password was stored and read back for
		// the device.
		Await.until(() -> "road2468".equals(((TextView) settings.findViewById(R.id.text_pwd)).getText().toString()));
	}
}
