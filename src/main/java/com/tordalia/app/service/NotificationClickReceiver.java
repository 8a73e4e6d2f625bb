/*
 * Opens an activity when a notification is tapped, choosing it from the "msgType" extra. Three
 * type codes each open a fixed screen and any other type opens the message list. The
 * NavigationReceiveActivity case also gets relationId, read from the JSON in the "msgBody" extra,
 * and every target receives msgType.
 */
package com.tordalia.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordalia.app.ui.activity.InsureSOSMapActivity;
import com.tordalia.app.ui.activity.MessageListActivity;
import com.tordalia.app.ui.activity.NavigationReceiveActivity;
import com.tordalia.app.ui.activity.SosPositionListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationClickReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String msgBody = intent.getStringExtra("msgBody");
		String relationId = null;
		try {
			// If msgBody is not valid JSON or has no relationId, the JSONException is only printed
			// and relationId stays null.
			JSONObject jsonObject = new JSONObject(msgBody);
			relationId = jsonObject.getString("relationId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msgType = intent.getStringExtra("msgType");
		Intent it = null;
		if ("31".equals(msgType)) {
			it = new Intent(context, SosPositionListActivity.class);
		}else if ("32".equals(msgType)) {
			it = new Intent(context, InsureSOSMapActivity.class);
		}else if ("33".equals(msgType)) {
			it = new Intent(context, NavigationReceiveActivity.class);
			it.putExtra("relationId", relationId);
		}else{
			it = new Intent(context, MessageListActivity.class);
		}
		// NEW_TASK is needed because a receiver's context is not an Activity; CLEAR_TOP brings an
		// existing instance of the target forward and closes the activities above it.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		it.putExtra("msgType", msgType);
		context.startActivity(it);
	}

}
