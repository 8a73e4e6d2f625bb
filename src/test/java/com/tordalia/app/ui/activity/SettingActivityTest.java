/*
 * Checks two parts of the settings screens. A complaint, sent with a stored login, is confirmed by
 * a toast and closes its screen. Sharing the app sends an SMS with the share text, after the
 * launcher has run its startup.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.LoginActivityTest.next;
import static com.tordalia.app.ui.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.pref.UserPrefenrence;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** The settings screen's complaints and sharing. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Test
	public void serviceComplaintIsSent() throws Exception {
		// Stores the login straight in the preferences, so the complaint screen has a user without
		// signing in.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000001").putString("password", "123456").putString("userId", "U1001").commit();
		PICCComplaintsActivity a = Robolectric.buildActivity(PICCComplaintsActivity.class).setup().get();
		((RadioButton) a.findViewById(R.id.serviceRadio)).setChecked(true);
		((RadioButton) a.findViewById(R.id.logisticsRadio)).setChecked(true);
		((EditText) a.findViewById(R.id.personEdit)).setText("秀洲快修店");
		((EditText) a.findViewById(R.id.contentEdit)).setText("洗车时划伤车漆");
		a.findViewById(R.id.commitButton).performClick();
		toast("提交成功！");
		// Closing the screen is the last step after a successful send.
		Await.until(a::isFinishing);
	}

	@Test
	public void sharingSendsTheSmsTextThatInitHandsOut() throws Exception {
		// Runs the launcher first, so its startup hands out the share text that the settings
		// screen sends.
		next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.recommendApp).performClick();
		Intent sms = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("我正在使用车主服务App，推荐你下载使用。", sms.getStringExtra("sms_body"));
	}
}
