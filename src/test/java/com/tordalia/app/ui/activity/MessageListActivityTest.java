/*
 * Robolectric tests of the message list against the test backend, with every test signed in as the
 * same stored account. One test delivers a push through the push agent and checks the unread total
 * it leaves. It then opens the notification's intent into the list and clicks the row whose vid is
 * AV7002 to get its video intent. The other test loads the msgType 2 list, scrolls to fetch a
 * second page, clears the list through the confirm dialog, and reopens it to see the footer's
 * no-data text.
 */
package com.tordalia.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.pref.UserPrefenrence;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Backend;

/** Message pushes, the message lists the backend pages, the alarm video of a collision message, clearing. */
@RunWith(RobolectricTestRunner.class)
public class MessageListActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Before
	public void signedIn() {
		// Written before each test so the screens find a signed-in account in preferences;
		// commit() writes synchronously, so the values are stored before any activity is built.
		UserPrefenrence.getSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("username", "13900000001")
		        .putString("password", "123456").putString("userId", "U1001").commit();
	}

	private static MessageListActivity list(Intent intent) throws Exception {
		MessageListActivity a = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
		// Returns only after the adapter holds a row, so callers can index rows straight away; a
		// list that stays empty keeps this waiting.
		Await.until(() -> a.mAdapter.getCount() > 0);
		return a;
	}

	@Test
	public void collisionPushCountsOpensItsListAndPlaysTheAlarmVideo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The counts are static on MyApplication, so they are cleared first; otherwise an earlier
		// delivery would add to the expected total of 2.
		MyApplication.messageCounts.clear();
		PushAgent.getInstance(app).enable(token -> {
		});
		UMessage push = new UMessage();
		push.display_type = "notification";
		push.after_open = "go_custom";
		push.title = "碰撞提醒";
		push.extra.put("msgType", "7");
		push.extra.put("msgTypes", "7,50");
		// Numbers pair with msgTypes by position: 2 for type 7 and 3 for type 50, so only the 2
		// reaches the total.
		push.extra.put("number", "2,3");
		PushAgent.deliver(app, push);
		// shake-navigation messages (50) are not counted as unread
		assertEquals(2, MyApplication.getMessageAllCount());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sending the first notification's content PendingIntent stands in for a tap, and the app
		// answers by starting the list screen.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		Intent open = Await.until(() -> shadowOf(app).getNextStartedActivity());
		assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());

		MessageListActivity a = list(open);
		int row = 0;
		// Finds the row by vid rather than by a fixed position; without an AV7002 row the loop
		// would run past the end of the adapter.
		while (!"AV7002".equals(a.mAdapter.getItem(row).vid))
			row++;
		a.mListview.performItemClick(null, row, row);
		Intent video = Await.until(() -> shadowOf(a).getNextStartedActivity());
		assertEquals("video/mp4", video.getType());
		// The expected URL ends with the vehicle id OBJ1002 and the vid AV7002 as its last two
		// path parts.
		assertEquals("https://files.example/fs/roadlens/alarm/OBJ1002/AV7002.mp4", video.getDataString());
	}

	@Test
	public void ignitionRemindersComeInPagesAndClearingEmptiesThem() throws Exception {
		MessageListActivity a = list(new Intent().putExtra("msgType", "2"));
		// The first page holds 20 rows; the 21 awaited below means one more message of this type
		// comes on the next page.
		assertEquals(20, a.mAdapter.getCount());
		// scrolled to the end, the next page is asked for
		ListView lv = a.mListview;
		lv.setSelection(19);
		// setSelection takes effect on the next layout, so the list is laid out again here to
		// bring row 19, the last one, into view.
		lv.layout(0, 0, lv.getWidth(), lv.getHeight());
		Await.until(() -> a.mAdapter.getCount() == 21);
		for (MsgListPageBean.MsgItem m : a.mAdapter.getData())
			assertEquals("2", m.msgType);

		a.findViewById(R.id.actionbar_rigth_btn).performClick();
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button1)).performClick();
		Await.until(() -> a.mAdapter.getCount() == 0);
		// The dialog is dismissed once the clear has gone through and the adapter is empty.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the backend holds no more of them
		MessageListActivity again = Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("msgType", "2")).setup().get();
		TextView over = (TextView) again.mFootView.findViewById(R.id.tv_getover);
		// The footer's tv_getover shows the no_data string when the backend sends nothing, so
		// waiting for it proves the cleared messages did not come back.
		Await.until(() -> again.getString(com.tordalia.oxygen.R.string.no_data).equals(over.getText().toString()));
	}
}
