/*
 * Tests LoginActivity against the backend. Logins are tried with a wrong and a right password, a
 * fresh member is taken through the first login's SMS dialog, and the visitor button is checked,
 * along with the splash screen not logging in the saved demo account. The login helper fills the
 * form and calls the click handler directly. The next and toast helpers wait for the started
 * screen or an exact toast, and LogoutActivityTest reuses next.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.MyApplication;
import com.tordalia.app.pref.UserPrefenrence;
import com.tordalia.app.ui.dialog.CodeDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Logging in by password, by the visitor button, and the first login's SMS check. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/**
	 * Calls onClickLogin directly with a null view instead of clicking a button.
	 */
	static LoginActivity login(String user, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_userName)).setText(user);
		((EditText) a.findViewById(R.id.et_password)).setText(password);
		a.onClickLogin(null);
		return a;
	}

	/**
	 * Takes the started intent off the activity's shadow, so a second call waits for another
	 * start.
	 */
	public static String next(Activity a) throws Exception {
		return Await.until(() -> shadowOf(a).getNextStartedActivity()).getComponent().getClassName();
	}

	public static void toast(String text) throws Exception {
		Await.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void wrongPasswordShowsTheMessageAndTheRightOneOpensMainTabs() throws Exception {
		LoginActivity a = login("13900000001", "654321");
		toast("密码错误，请重新输入");
		assertNull(shadowOf(a).getNextStartedActivity());
		// A right password opens the main tabs and stores the member's username and userId in the
		// preferences.
		assertEquals(MainTabActivity.class.getName(), next(login("13900000001", "123456")));
		assertEquals("13900000001", MyApplication.getPref().username);
		assertEquals("U1001", MyApplication.getPref().userId);
	}

	@Test
	public void firstLoginPassesOnlyWithTheSmsCode() throws Exception {
		// Members.fresh answers the new member's details, with the phone at index 0 and the
		// password at index 2.
		String[] m = Members.fresh("周敏");
		LoginActivity a = login(m[0], m[2]);
		CodeDialog d = Await.until(() -> a.codeDialog != null && a.codeDialog.isShowing() ? a.codeDialog : null);
		d.findViewById(R.id.get_code).performClick();
		// The toast masks the middle four digits: 13912345678 shows as 139****5678.
		toast("验证码已发送至" + m[0].substring(0, 3) + "****" + m[0].substring(7));
		String code = Members.smsCode(m[0]);
		((EditText) d.findViewById(R.id.input_code)).setText(code.equals("000000") ? "111111" : "000000");
		d.findViewById(R.id.sure).performClick();
		toast("验证码错误，请重新输入");
		assertNull(shadowOf(a).getNextStartedActivity());

		// A new login asks again because the wrong code did not pass the check. The code texted
		// earlier is accepted without asking for another.
		LoginActivity b = login(m[0], m[2]);
		CodeDialog e = Await.until(() -> b.codeDialog != null && b.codeDialog.isShowing() ? b.codeDialog : null);
		((EditText) e.findViewById(R.id.input_code)).setText(code);
		e.findViewById(R.id.sure).performClick();
		assertEquals(MainTabActivity.class.getName(), next(b));
		// checked once: the next login asks no more
		LoginActivity c = login(m[0], m[2]);
		assertEquals(MainTabActivity.class.getName(), next(c));
		// The third login never creates the dialog, so codeDialog stays null.
		assertNull(c.codeDialog);
	}

	@Test
	public void visitorLogsInButTheDemoAccountNeverByItself() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.tx_visitor_login).performClick();
		assertEquals(MainTabActivity.class.getName(), next(a));
		assertEquals("游客", MyApplication.getPref().realName);

		// Saves the demo account's credentials in the preferences as a session would.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13800000000").putString("password", "123456").commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Even with those credentials saved, the splash screen sends the user to the login screen.
		assertEquals(LoginActivity.class.getName(), next(splash));
	}
}
