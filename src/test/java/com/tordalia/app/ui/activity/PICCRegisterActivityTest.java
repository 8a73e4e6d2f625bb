/*
 * Checks registration with a code sent to the mobile, against the test backend that is started
 * once for the class. The fill helper enters the ID number, mobile and name, asks for a code and
 * returns the code the activity was sent; each test then types a code and presses register. The
 * first test checks a new member's stored login: the mobile, the ID number's last six and the
 * birth date taken from it. The second checks that a wrong code is refused and that the right code
 * logs in an already registered mobile.
 */
package com.tordalia.app.ui.activity;

import static com.tordalia.app.ui.activity.LoginActivityTest.next;
import static com.tordalia.app.ui.activity.LoginActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Members;
import com.tordalia.app.MyApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Registering as a member with the code sent to the mobile. */
@RunWith(RobolectricTestRunner.class)
public class PICCRegisterActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	/** The form filled in, a code asked for; answers the code the app was sent. */
	private static String fill(PICCRegisterActivity a, String id, String mobile) throws Exception {
		((EditText) a.findViewById(R.id.id_card)).setText(id);
		((EditText) a.findViewById(R.id.phonenumber)).setText(mobile);
		((EditText) a.findViewById(R.id.name)).setText("陈静");
		// Asking for a code is what fills a.code, so the field must be set before this click.
		a.findViewById(R.id.get_code).performClick();
		// Waits until the activity's code field is non-empty and returns it, so callers get the
		// exact code the app was sent.
		return Await.until(() -> a.code.isEmpty() ? null : a.code);
	}

	@Test
	public void registeredMemberIsLoggedInWithTheIdNumbersLastSix() throws Exception {
		// The mobile is "136" plus eight zero-padded digits of nanoTime, so each run is likely to
		// register a new number. If nanoTime mod 10^8 is 1234567, the mobile is 13601234567 and
		// the 18-character ID is 33040219850612 plus 4567.
		String mobile = "136" + String.format("%08d", System.nanoTime() % 100000000), id = "33040219850612" + mobile.substring(7);
		PICCRegisterActivity a = Robolectric.buildActivity(PICCRegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.input_code)).setText(fill(a, id, mobile));
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(MainTabActivity.class.getName(), next(a));
		assertEquals(mobile, MyApplication.getPref().username);
		// The password is the ID number's last six characters; in the example above that is
		// 124567.
		assertEquals(id.substring(12), MyApplication.getPref().password);
		// The birth date is read from the ID number's characters 6 to 13, 19850612, and stored
		// with dashes.
		assertEquals("1985-06-12", MyApplication.getPref().birthday);
	}

	@Test
	public void wrongCodeIsRefusedAndAKnownMobileIsLoggedIn() throws Exception {
		String[] m = Members.fresh("陈静");
		PICCRegisterActivity a = Robolectric.buildActivity(PICCRegisterActivity.class).setup().get();
		String code = fill(a, m[1], m[0]);
		((EditText) a.findViewById(R.id.input_code)).setText(code.equals("000000") ? "111111" : "000000");
		a.findViewById(R.id.btn_register).performClick();
		toast("验证码错误，请重新输入");
		assertNull(shadowOf(a).getNextStartedActivity());
		// the mobile is registered already (result 400): the app logs it in
		((EditText) a.findViewById(R.id.input_code)).setText(code);
		a.findViewById(R.id.btn_register).performClick();
		assertEquals(MainTabActivity.class.getName(), next(a));
		assertEquals(m[0], MyApplication.getPref().username);
	}
}
