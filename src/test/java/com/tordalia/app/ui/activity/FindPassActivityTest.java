/*
 * Covers both password paths for a member made by Members.fresh, whose array holds the mobile at
 * 0, the id number at 1 and the password at 2, as the calls use them. change fills the three
 * fields of UserInfoSetActivity and submits; reset fills FindPassActivity with an id number and a
 * mobile. Each outcome is checked by signing in through Members.signin, where 0 is an accepted
 * login. The second test pairs a wrong old password, and another member's id number, with checks
 * that the password is unchanged.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.pref.UserPrefenrence;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Changing the password when logged in, and resetting a forgotten one; the new one is what logs in next. */
@RunWith(RobolectricTestRunner.class)
public class FindPassActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** An earlier test's screens answer before this one's toasts are read. */
	@Before
	public void settle() throws Exception {
		// Runs before each test, not after, so toasts read here come only from this test.
		Await.quiet();
	}

	private static UserInfoSetActivity change(String old, String now) {
		UserInfoSetActivity a = Robolectric.buildActivity(UserInfoSetActivity.class).setup().get();
		((EditText) a.findViewById(R.id.oldPassEdit)).setText(old);
		((EditText) a.findViewById(R.id.newPassEdit)).setText(now);
		((EditText) a.findViewById(R.id.rePassEdit)).setText(now);
		a.findViewById(R.id.alterPassButton).performClick();
		return a;
	}

	private static FindPassActivity reset(String id, String mobile) {
		FindPassActivity a = Robolectric.buildActivity(FindPassActivity.class).setup().get();
		((EditText) a.findViewById(R.id.et_idcard)).setText(id);
		((EditText) a.findViewById(R.id.et_phoneNum)).setText(mobile);
		a.findViewById(R.id.btn_sendPsw).performClick();
		return a;
	}

	@Test
	public void changedThenResetPasswordIsTheOneThatLogsIn() throws Exception {
		String[] m = Members.fresh("吴磊");
		// The credentials are stored as a login would leave them, before the change screen opens.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", m[0]).putString("password", m[2]).commit();
		UserInfoSetActivity a = change(m[2], "abc12345");
		// The screen finishing marks the change as accepted.
		Await.until(a::isFinishing);
		assertEquals(0, Members.signin(m[0], "abc12345"));
		// After the change, the old password must be refused.
		assertNotEquals(0, Members.signin(m[0], m[2]));

		reset(m[1], m[0]);
		// The wait returns null until a dialog with a message view exists, so it keeps waiting.
		TextView message = Await.until(() -> ShadowDialog.getLatestDialog() == null ? null
		        : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message));
		assertTrue(message.getText().toString().startsWith("密码已重置为身份证号后六位"));
		// The original m[2] logs in again after the reset, so it is the password the reset sets.
		assertEquals(0, Members.signin(m[0], m[2]));
		assertNotEquals(0, Members.signin(m[0], "abc12345"));
	}

	@Test
	public void wrongOldPasswordOrAnotherOnesIdNumberChangeNothing() throws Exception {
		String[] m = Members.fresh("吴磊"), other = Members.fresh("郑洁");
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit()
		        .putString("username", m[0]).putString("password", m[2]).commit();
		UserInfoSetActivity a = change("000000", "abc12345");
		toast("原密码错误，请重新输入");
		// A refused change leaves the screen open.
		assertTrue(!a.isFinishing());
		// The other member's id number paired with this member's mobile.
		reset(other[1], m[0]);
		toast("身份证号与手机号不匹配");
		// Neither refusal changed this member's password.
		assertEquals(0, Members.signin(m[0], m[2]));
	}
}
