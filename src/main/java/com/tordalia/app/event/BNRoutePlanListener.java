/*
 * Route-plan callback for the Baidu navigation SDK: when the SDK jumps to navigation it opens
 * BNGuideActivity, passing the route node and task id given to the constructor.
 */
package com.tordalia.app.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tordalia.app.ui.activity.BNGuideActivity;

public class BNRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

	private BNRoutePlanNode mBNRoutePlanNode = null;
	public static final String ROUTE_PLAN_NODE = "routePlanNode"; 
	private Context context = null;
	private String taskId = null;
	
	public BNRoutePlanListener(BNRoutePlanNode node, Context context, String taskId) {
		mBNRoutePlanNode = node;
		this.context = context;
		this.taskId = taskId;
	}

	@Override
	public void onJumpToNavigator() {
		Intent intent = new Intent(context, BNGuideActivity.class);
		Bundle bundle = new Bundle();
		// NEW_TASK lets startActivity work from a context that is not an Activity; CLEAR_TOP
		// removes screens stacked above an existing guide screen in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
		bundle.putString("taskId", taskId);
		intent.putExtras(bundle);
		context.startActivity(intent);

	}

	@Override
	public void onRoutePlanFailed() {

	}

}
