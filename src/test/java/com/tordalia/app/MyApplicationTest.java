/*
 * Robolectric tests of what the application sets up at start. The location manager must report the
 * city and latitude given by system properties that are set for the whole class. A navigation push
 * of message type 51 must change the stored navigation status to started only when its relationId
 * matches the stored taskId.
 */
package com.tordalia.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordalia.app.manager.LocManager;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What MyApplication.onCreate sets up: the location manager's fixes, and the push handlers' rules. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	@BeforeClass
	public static void device() {
		// Set before any test and cleared after the class, so other test classes see none of this
		// location.
		System.setProperty("amap.location", "30.75,120.75");
		System.setProperty("amap.location.city", "嘉兴市");
	}

	@AfterClass
	public static void noDevice() {
		System.clearProperty("amap.location");
		System.clearProperty("amap.location.city");
	}

	@Test
	public void locationFixGivesTheCity() throws Exception {
		assertEquals("嘉兴市", Await.until(() -> LocManager.getInstance().getCityName()));
		assertEquals(30.75, LocManager.getInstance().getMyLatitude(), 1e-6);
	}

	@Test
	public void pushForTheCurrentNavigationTaskMarksItStarted() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		NavigatePrefenrence.getSharedPreferences(app).edit().putString("taskId", "T1").putString("receuserid", "U1").commit();
		// Push handling is enabled with a no-op token callback before any message is delivered.
		PushAgent.getInstance(app).enable(token -> {
		});
		UMessage other = new UMessage();
		other.display_type = "custom";
		other.custom = "{\"msgType\":\"51\",\"msg\":\"对方已开启导航\",\"recvUserId\":\"U1\",\"relationId\":\"T2\"}";
		PushAgent.deliver(app, other);
		shadowOf(Looper.getMainLooper()).idle();
		// A message for task T2 while T1 is stored must leave the status at 0.
		assertEquals("0", MyApplication.getNavPref().currentStatus);
		UMessage mine = new UMessage();
		mine.display_type = "custom";
		mine.custom = "{\"msgType\":\"51\",\"msg\":\"对方已开启导航\",\"recvUserId\":\"U1\",\"relationId\":\"T1\"}";
		PushAgent.deliver(app, mine);
		// The matching message may be handled asynchronously, so the probe returns null while the
		// status is still 0, and Await keeps idling the main looper until it changes.
		assertEquals("1", Await.until(() -> "0".equals(MyApplication.getNavPref().currentStatus) ? null : MyApplication.getNavPref().currentStatus));
	}
}
