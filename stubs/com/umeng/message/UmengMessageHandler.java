// Stand-in for Umeng push's UmengMessageHandler: a notification message is shown as a notification, a custom one is left to the app.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	public void dealWithNotificationMessage(Context context, UMessage msg) {
		PushAgent.getInstance(context).showNotification(msg);
	}
}
