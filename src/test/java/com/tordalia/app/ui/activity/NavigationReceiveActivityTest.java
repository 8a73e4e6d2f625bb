/*
 * Robolectric tests of the shared-navigation flow against the test backend. A push with msgType 50
 * is delivered and its notification opened. Accepting the receive screen's dialog starts guidance
 * with the task id, and backing out of guidance finishes it. status asks the backend directly for
 * a task's status, which the test expects to be 1 after accepting and 2 after guidance closes. A
 * declined task stays at 0.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.UserPrefenrence;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Backend;

/** A shared-navigation request is opened, accepted into guidance and closed. */
@RunWith(RobolectricTestRunner.class)
public class NavigationReceiveActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Before
	public void signedInWithSdCard() {
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "13900000001")
		        .putString("password", "123456").putString("userId", "U1001").putString("latitude", "30.7526")
		        .putString("longitude", "120.7580").commit();
		// External storage is reported as mounted before each test, so any code that checks for it
		// finds it present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** The task's status as the backend holds it. */
	private static String status(String taskId) throws Exception {
		String[] answer = OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.navigateTaskPosition(taskId));
		// The second element of the answer is parsed as JSON, and the status is read from its
		// detail object.
		return new JSONObject(answer[1]).getJSONObject("detail").getString("status");
	}

	/** The receive screen's question whether to navigate, once the task has loaded. */
	private static Dialog ask() throws Exception {
		// Returns the latest dialog only once it is showing, so a dialog that was built but not
		// yet shown is never clicked.
		return Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? ShadowDialog.getLatestDialog() : null);
	}

	@Test
	public void navigationPushOpensTheTaskAcceptingGuidesAndClosingEndsIt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PushAgent.getInstance(app).enable(token -> {
		});
		UMessage push = new UMessage();
		push.display_type = "notification";
		push.after_open = "go_custom";
		push.extra.put("msgType", "50");
		push.extra.put("relationId", "NT6002");
		push.extra.put("recvUserId", "U1001");
		PushAgent.deliver(app, push);
		// Sending the first notification's content PendingIntent stands in for a tap, which starts
		// the screen named by the push.
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0).contentIntent.send();
		Intent open = Await.until(() -> shadowOf(app).getNextStartedActivity());
		assertEquals("NT6002", open.getStringExtra("relationId"));

		Robolectric.buildActivity(NavigationReceiveActivity.class, open).setup();
		// button1 accepts the navigation request.
		ask().findViewById(R.id.button1).performClick();
		Intent guide = Await.until(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(BNGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("NT6002", guide.getStringExtra("taskId"));
		// The status is polled until it reads 1, because the accept request reaches the backend
		// after the guide intent has started.
		Await.until(() -> "1".equals(status("NT6002")));

		BNGuideActivity guiding = Robolectric.buildActivity(BNGuideActivity.class, guide).setup().get();
		guiding.onBackPressed();
		Await.until(() -> guiding.isFinishing());
		// Read once, after the guide activity is finishing, and expected to be 2 by then.
		assertEquals("2", status("NT6002"));
	}

	@Test
	public void decliningLeavesTheTaskWaiting() throws Exception {
		NavigationReceiveActivity a = Robolectric.buildActivity(NavigationReceiveActivity.class, new Intent().putExtra("relationId", "NT6001")).setup().get();
		// button2 declines, so the screen finishes and the task keeps status 0.
		ask().findViewById(R.id.button2).performClick();
		assertTrue(a.isFinishing());
		assertEquals("0", status("NT6001"));
	}
}
