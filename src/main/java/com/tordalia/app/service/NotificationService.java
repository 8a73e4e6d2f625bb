/*
 * Handles the alarm that CountdownService sets. On the IntentService worker thread it shows an
 * auto-cancelling notification with a custom sound that opens CountDownActivity when tapped. It
 * then posts CountDownTimeEvent on the default EventBus so that subscribers can react.
 */
package com.tordalia.app.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.event.CountDownTimeEvent;
import com.tordalia.oxygen.R;

import de.greenrobot.event.EventBus;

public class NotificationService extends IntentService{

	public NotificationService() {
		super("NotificationService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		NotificationCompat.Builder mBuilder =
				new NotificationCompat.Builder(this)
				.setSmallIcon(com.ixmerio.jiaxingrenbaoapp.R.drawable.cxz_ic_launcher)
				.setContentTitle(getString(R.string.countdown_noti_tilte))
				.setContentText(getString(R.string.countdown_alert_note))
				.setAutoCancel(true)
				.setSound(Uri.parse("android.resource://"+getPackageName()+"/2131099649"));
		
		Intent resultIntent = new Intent(this, CountDownActivity.class);
		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(this, 0, resultIntent,PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		
		NotificationManager mNotificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 means a new reminder replaces a previous one still on screen.
		mNotificationManager.notify(0, mBuilder.build());
		
		// Posted from the worker thread, not the main thread.
		EventBus.getDefault().post(new CountDownTimeEvent());
	}
}
