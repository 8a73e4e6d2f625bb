/*
 * Tests LogoutActivity's list of saved logins and logging out from the settings screen. Before
 * each test, two logins are written to the saved-user database and the first is made the current
 * user. Tapping the second switches to it when its saved password is right, and leads to the login
 * screen when the password saved for it is stale. Logging out also leads to the login screen and
 * empties the stored username.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.LoginActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.db.LoginUserDBHelper;
import com.tordalia.app.db.LoginUserInfo;
import com.tordalia.app.pref.UserPrefenrence;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Backend;

/** Switching between the saved logins of loginuserdb, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** Two saved logins, as LoginActivity keeps them, the first one the current. */
	@Before
	public void saved() {
		// 13900000001 is saved first and also written to the preferences as the current login.
		saved(new LoginUserInfo("13900000001", "123456"), new LoginUserInfo("13800000000", "123456"));
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", "13900000001").putString("password", "123456").commit();
	}

	/**
	 * Opens the helper on the application context, writes each login, then closes it.
	 */
	private static void saved(LoginUserInfo... users) {
		LoginUserDBHelper db = new LoginUserDBHelper();
		db.open(RuntimeEnvironment.getApplication());
		for (LoginUserInfo u : users)
			db.insertOrUpdateUser(u);
		db.close();
	}

	/**
	 * Clicks every row whose username matches; with one row per user, that is a single click.
	 */
	private static void tap(LogoutActivity a, String user) {
		ListView list = (ListView) a.findViewById(R.id.userlist);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (user.equals(((LoginUserInfo) list.getAdapter().getItem(i)).getUsername()))
				shadowOf(list).performItemClick(i);
	}

	@Test
	public void tappingASavedLoginSwitchesToIt() throws Exception {
		LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
		// The list shows exactly the two logins saved before the test.
		assertEquals(2, ((ListView) a.findViewById(R.id.userlist)).getAdapter().getCount());
		tap(a, "13800000000");
		assertEquals(MainTabActivity.class.getName(), next(a));
		assertEquals("13800000000", MyApplication.getPref().username);
		// U1002 is the userId the backend answers for 13800000000 after the switch.
		assertEquals("U1002", MyApplication.getPref().userId);
	}

	@Test
	public void aStaleSavedPasswordOrLoggingOutLeadsToTheLoginScreen() throws Exception {
		// Saves 13800000000 again with 654321, so switching to it fails to log in.
		saved(new LoginUserInfo("13800000000", "654321"));
		LogoutActivity a = Robolectric.buildActivity(LogoutActivity.class).setup().get();
		tap(a, "13800000000");
		assertEquals(LoginActivity.class.getName(), next(a));

		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		s.findViewById(R.id.logout).performClick();
		assertEquals(LoginActivity.class.getName(), next(s));
		// Logging out leaves an empty username in the preferences.
		assertEquals("", MyApplication.getPref().username);
	}
}
