/*
 * Walks the shake-navigation flow end to end against a backend started once for the class, with a
 * fixed location supplied through a system property. The sender picks a plate from the suggestions
 * and starts the route screen, which stores the vehicle and task ids in the navigation
 * preferences. The driver then finds that task's message, accepts it and leaves guidance. The
 * task's status is read straight from the backend between steps: 0 after sending, 1 after
 * accepting and 2 after leaving guidance.
 */
package com.tordalia.app.ui.activity.shake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.AutoCompleteTextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.Member;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.MsgListPageBean;
import com.tordalia.app.net.OFHttpWork;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.BNGuideActivity;
import com.tordalia.app.ui.activity.DrivingRoutePlanactivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.NavigationReceiveActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Backend;

/** A destination picked on the map goes to a vehicle found by its plate, the route screen follows the task, and its driver takes it up through shared navigation. */
@RunWith(RobolectricTestRunner.class)
public class ShakeNaviActivityTest {

	@BeforeClass
	public static void backend() {
		Backend.start();
		// Set for the whole class and cleared in noPosition, so the property does not leak into
		// other test classes run in the same JVM.
		System.setProperty("amap.location", "30.7486,120.7560");
	}

	@AfterClass
	public static void noPosition() {
		System.clearProperty("amap.location");
	}

	@Test
	public void destinationGoesToTheVehicleFound() throws Exception {
		Member.signIn();
		final ShakeNaviActivity navi = Robolectric.buildActivity(ShakeNaviActivity.class).setup().get();
		final AutoCompleteTextView plate = (AutoCompleteTextView) navi.findViewById(R.id.navi_lpno_edittext);
		// Only part of a plate is typed; the search must offer at least one match for the popup to
		// show, and its first suggestion is taken.
		plate.setText("浙F1234");
		navi.findViewById(R.id.navi_btn_search).performClick();
		Await.until(() -> plate.isPopupShowing());
		plate.setListSelection(0);
		plate.performCompletion();
		navi.findViewById(R.id.actionbar_rigth_btn).performClick();
		Intent route = Await.until(() -> shadowOf(navi).getNextStartedActivity());
		assertEquals(DrivingRoutePlanactivity.class.getName(), route.getComponent().getClassName());
		assertEquals("OBJ1001", NavigatePrefenrence.getSharedPreferences(navi).getString("vehicleId", ""));
		// This task id is the one the rest of the test follows, through its message and its
		// status.
		String taskId = NavigatePrefenrence.getSharedPreferences(navi).getString("taskId", "");
		assertEquals("0", status(taskId));

		// the driver's navigation message opens shared navigation's receive screen: accepting guides there, leaving guidance closes the task
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("msgType", "50")).setup().get();
		ListView rows = (ListView) messages.findViewById(R.id.listView1);
		// The lambda returns null until a message whose relationId equals the task appears, so the
		// wait keeps polling. Once the message is found, its row index is returned and used as
		// both the position and the id of the click.
		int row = Await.until(() -> {
			for (int i = 0; i < rows.getAdapter().getCount() - 1; i++)
				if (taskId.equals(((MsgListPageBean.MsgItem) rows.getAdapter().getItem(i)).relationId))
					return i;
			return null;
		});
		rows.performItemClick(null, row, row);
		Robolectric.buildActivity(NavigationReceiveActivity.class, shadowOf(messages).getNextStartedActivity()).setup();
		Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		// The guidance screen is started from the application context, not from the messages
		// screen, so its intent is taken from the application's shadow.
		Intent guide = Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Await.until(() -> "1".equals(status(taskId)));
		BNGuideActivity guiding = Robolectric.buildActivity(BNGuideActivity.class, guide).setup().get();
		// Leaving guidance with the back key is what moves the task to status 2.
		guiding.onBackPressed();
		Await.until(() -> "2".equals(status(taskId)));
	}

	/** The task's status as shared navigation's command answers it. */
	private static String status(String taskId) throws Exception {
		// Element 1 of postResponse's answer is the JSON body, and the status is read from its
		// detail object.
		String[] answer = OFHttpWork.postResponse(MyApplication.APP_URL, PackagePostData.navigateTaskPosition(taskId));
		return new JSONObject(answer[1]).getJSONObject("detail").getString("status");
	}
}
