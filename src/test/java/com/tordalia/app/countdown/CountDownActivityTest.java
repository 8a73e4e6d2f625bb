/*
 * Robolectric tests of the parking timer screen. The first test drives a whole countdown. With
 * zero hours the start button only shows a toast; with one hour it starts CountdownService, which
 * the test builds and starts itself. It then checks the alarm scheduled before the end, runs the
 * notification service from that alarm's intent and checks the sound and dialog. Finally it stops
 * the timer and checks that the service, alarm and stored end time are cleared. The second test
 * picks the parking spot on the map screen and checks the address and coordinates that come back.
 */
package com.tordalia.app.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Await;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.service.CountdownService;
import com.tordalia.app.service.NotificationService;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The parking timer counts down, raises its alarm with its sound, stops; the parking spot is marked on the map. */
@RunWith(RobolectricTestRunner.class)
public class CountDownActivityTest {

	@BeforeClass
	public static void located() {
		// The fixed location applies to the whole class and is cleared afterwards.
		System.setProperty("amap.location", "30.752613,120.758044");
	}

	@AfterClass
	public static void notLocated() {
		System.clearProperty("amap.location");
	}

	/** The start of the countdown service, if it was started. */
	private static Intent counting(Application app) {
		// Scans every service start recorded on the application and returns the first one aimed at
		// CountdownService, or null.
		for (Intent i : shadowOf(app).getAllStartedServices())
			if (CountdownService.class.getName().equals(i.getComponent().getClassName()))
				return i;
		return null;
	}

	/**
	 * Presses button1 of whichever dialog was shown last.
	 */
	private static void ok() {
		((Button) ShadowDialog.getLatestDialog().findViewById(R.id.button1)).performClick();
	}

	@Test
	public void timerCountsDownRaisesItsAlarmAndStops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		CountDownActivity a = Robolectric.buildActivity(CountDownActivity.class).setup().get();
		WheelView hours = (WheelView) a.findViewById(R.id.wheelhour);
		// With zero hours and the other wheels as first shown, the start is refused: a toast asks
		// for a time and no service starts.
		hours.setCurrentItem(0);
		a.findViewById(R.id.countdown_btn).performClick();
		assertEquals(a.getString(com.tordalia.oxygen.R.string.please_select_time), ShadowToast.getTextOfLatestToast());
		assertNull(counting(app));

		hours.setCurrentItem(1);
		a.findViewById(R.id.countdown_btn).performClick();
		// Robolectric only records the service start, so the test builds the service from the
		// recorded intent and delivers the start command itself.
		ServiceController<CountdownService> counting = Robolectric.buildService(CountdownService.class, counting(app));
		counting.create().startCommand(0, 1);
		TextView left = (TextView) a.findViewById(R.id.countdown_time_txt);
		// After one hour has started ticking, the shown time must begin with 00:59.
		Await.until(() -> left.getText().toString().startsWith("00:59:"));

		// ten minutes before the end the alarm raises the notification with its sound, and the open screen tells too
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		// The alarm must be set EARLY_TIME before the stored end time.
		assertEquals(CountdownService.getEndTime(app) - CountdownService.EARLY_TIME, alarm.triggerAtTime);
		// The alarm's PendingIntent is unwrapped and its intent is handed to NotificationService
		// directly, which is how the test makes the alarm go off.
		Robolectric.buildIntentService(NotificationService.class, shadowOf(alarm.operation).getSavedIntent()).create().handleIntent();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		// The sound URI is built from the package and a resource id, and the next line checks that
		// this id names raw/countdown_alarm.
		assertEquals(Uri.parse("android.resource://com.ixmerio.jiaxingrenbaoapp/" + 0x7f060001), n.sound);
		assertEquals("raw/countdown_alarm", app.getResources().getResourceTypeName(0x7f060001) + "/" + app.getResources().getResourceEntryName(0x7f060001));
		// The dialog on the open screen appears asynchronously, so its title view is polled.
		TextView title = Await.until(() -> (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle));
		assertEquals(a.getString(com.tordalia.oxygen.R.string.countdown_noti_tilte), title.getText().toString());
		ok();

		// Pressing the button while the timer runs asks for confirmation, and ok() confirms the
		// stop.
		a.findViewById(R.id.countdown_btn).performClick();
		ok();
		assertEquals(CountdownService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		assertEquals(a.getString(com.tordalia.oxygen.R.string.countdown_start), ((Button) a.findViewById(R.id.countdown_btn)).getText().toString());
		// The stored end time is expected to read 0 only after the service has been destroyed.
		counting.destroy();
		assertEquals(0, CountdownService.getEndTime(app));
	}

	@Test
	public void spotUnderThePinBecomesTheParkingPlace() throws Exception {
		// Waits until the location manager has a nonzero latitude, because the final assertions
		// compare the saved spot against it.
		Await.until(() -> LocManager.getInstance().getMyLatitude() != 0);
		CountDownActivity a = Robolectric.buildActivity(CountDownActivity.class).setup().get();
		a.findViewById(R.id.countdown_address).performClick();
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		TagInMapActivity map = Robolectric.buildActivity(TagInMapActivity.class, pick.intent).setup().get();
		TextView address = (TextView) map.findViewById(R.id.statusView);
		Await.until(() -> address.getText().length() > 0);
		map.findViewById(R.id.actionbar_rigth_btn).performClick();
		// Robolectric does not pass results between activities, so the map's result code and
		// intent are delivered to the timer screen by hand.
		shadowOf(a).receiveResult(pick.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		assertEquals(address.getText().toString(), ((TextView) a.findViewById(R.id.countdown_address)).getText().toString());
		LatLng spot = CountdownService.getAddressLatLng(a);
		// The saved spot must match the current fix within 1e-4 degrees.
		assertEquals(LocManager.getInstance().getMyLatitude(), spot.latitude, 1e-4);
		assertEquals(LocManager.getInstance().getMyLongitude(), spot.longitude, 1e-4);
	}
}
