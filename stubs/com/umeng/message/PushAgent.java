// Stand-in for Umeng push's PushAgent: registration hands out a device token; deliver() is the way in for a push message.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static final String CHANNEL_ID = "umeng_push";
	private static final String EXTRA_ID = "umeng_message_id";
	private static PushAgent sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final SparseArray<UMessage> mShown = new SparseArray<UMessage>();
	private UmengMessageHandler mMessageHandler = new UmengMessageHandler();
	private UmengNotificationClickHandler mClickHandler = new UmengNotificationClickHandler();
	/**
	 * Debug mode is kept but never read here, so it adds no logging as the SDK's does.
	 */
	private boolean mDebugMode;
	private int mMuteDurationSeconds;
	private boolean mMergeNotification = true;
	private int mLastId;

	/** One agent per application (a new one when the application object is new, as between tests). */
	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null || sInstance.mContext != context.getApplicationContext()) {
			sInstance = new PushAgent(context.getApplicationContext());
		}
		return sInstance;
	}

	private PushAgent(Context context) {
		mContext = context;
		// 点击通知栏消息时交给点击处理者
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				int id = intent.getIntExtra(EXTRA_ID, 0);
				UMessage msg = mShown.get(id);
				mShown.remove(id);
				if (msg != null) {
					mClickHandler.handleMessage(mContext, msg);
				}
			}
		}, new IntentFilter(clickAction()), Context.RECEIVER_NOT_EXPORTED);
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	public void setMuteDurationSeconds(int seconds) {
		mMuteDurationSeconds = seconds;
	}

	public void setMergeNotificaiton(boolean merge) {
		mMergeNotification = merge;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		mMessageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		mClickHandler = handler;
	}

	/**
	 * Empty here, while the SDK's onAppStart records the app start for its push statistics.
	 */
	public void onAppStart() {
	}

	public void enable() {
		enable(null);
	}

	/** Registers the device; the callback gets the token on the main thread. */
	public void enable(final IUmengRegisterCallback callback) {
		final String token = UmengRegistrar.register(mContext);
		if (callback != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onRegistered(token);
				}
			});
		}
	}

	/**
	 * For tests: a push message arrives. A "custom" message goes to dealWithCustomMessage, any other
	 * to dealWithNotificationMessage. Nothing arrives before the device has registered.
	 */
	public static void deliver(Context context, final UMessage msg) {
		final PushAgent agent = getInstance(context);
		if (UmengRegistrar.getRegistrationId(agent.mContext).length() == 0) {
			return;
		}
		Runnable arrive = new Runnable() {
			@Override
			public void run() {
				if ("custom".equals(msg.display_type)) {
					agent.mMessageHandler.dealWithCustomMessage(agent.mContext, msg);
				} else {
					agent.mMessageHandler.dealWithNotificationMessage(agent.mContext, msg);
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			arrive.run();
		} else {
			agent.mHandler.post(arrive);
		}
	}

	/** Shows the message in the status bar; tapping it reaches the click handler. */
	void showNotification(UMessage msg) {
		NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
		int id = ++mLastId;
		mShown.put(id, msg);
		Intent click = new Intent(clickAction()).setPackage(mContext.getPackageName()).putExtra(EXTRA_ID, id);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, id, click, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		int icon = mContext.getApplicationInfo().icon;
		Notification notification = new Notification.Builder(mContext, CHANNEL_ID).setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
				.setContentTitle(msg.title).setContentText(msg.text).setTicker(msg.title).setAutoCancel(true).setContentIntent(pi).build();
		// 合并通知时只留最新一条
		nm.notify(mMergeNotification ? 0 : id, notification);
	}

	private String clickAction() {
		return mContext.getPackageName() + ".umeng.NOTIFICATION_CLICK";
	}
}
