/*
 * Hosts the Baidu route-guide view built by BNRouteGuideManager and forwards each activity
 * lifecycle callback and the back key to that engine. When the engine reports that guidance has
 * ended, closeNavigateTask either finishes at once (no taskId extra) or posts closeNavigateTask
 * and finishes later in uiFinish. On a successful close, the app-wide MyApplication.mRelationId is
 * cleared if it still names this task.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

/**
 * 百度导航的诱导页面：页面内容由导航引擎给出，生命周期转给引擎。
 * 由共享导航打开时带着 taskId，导航结束时关闭这个导航任务(对方会收到"已关闭导航")，再退出页面。
 */
public class BNGuideActivity extends BaseActivtiy {

	private String taskId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskId = getIntent().getStringExtra("taskId");
		// The engine builds the guide view itself; if it returns null, no content view is set and
		// the screen stays blank.
		View view = BNRouteGuideManager.getInstance().onCreate(this, new BNRouteGuideManager.OnNavigationListener() {

			@Override
			public void onNaviGuideEnd() {
				closeNavigateTask();
			}

			@Override
			public void notifyOtherAction(int actionType, int arg1, int arg2, Object obj) {
			}
		});
		if (view != null) {
			setContentView(view);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		BNRouteGuideManager.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		BNRouteGuideManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}

	/**
	 * 返回键交给引擎，由引擎确认后结束导航(onNaviGuideEnd)
	 */
	@Override
	public void onBackPressed() {
		BNRouteGuideManager.getInstance().onBackPressed(false);
	}

	/**
	 * 没有导航任务时直接退出；有任务时先关闭任务，请求结束(成功或失败)后退出
	 */
	private void closeNavigateTask() {
		if (TextUtils.isEmpty(taskId)) {
			finish();
			return;
		}
		showProgressHUD("", "closeNavigateTask");
		netPost("closeNavigateTask", PackagePostData.closeNavigateTask(taskId), OFBaseBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// The thread-name check ties this to the close request, and only a matching relation id is
		// reset, so a relation id that belongs to another task is left untouched.
		if ("closeNavigateTask".equals(msg.threadName) && taskId.equals(MyApplication.mRelationId)) {
			MyApplication.mRelationId = "";
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// This runs after success and after failure, so the page closes even when the server call
		// fails.
		if ("closeNavigateTask".equals(msg.threadName)) {
			finish();
		}
	}
}
