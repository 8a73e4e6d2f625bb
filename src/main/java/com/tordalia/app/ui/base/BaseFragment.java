/*
 * Base fragment offering a NetWorkHelpForFragment, action-bar setters, toast and keyboard helpers,
 * and static launchers that open GenericActivity or GenericVerticalActivity for a given fragment
 * type. The helper is created in onAttach and shut down in onDestroy, so every netPost, netGet and
 * HUD forwarder needs the fragment attached first. Nested fragments send startActivityForResult
 * through their topmost ancestor. That ancestor records the requesting child in childFrag and
 * hands the result back to it in onActivityResult. Launch intents carry the title, the fragment
 * type and optional Serializable data as the TITLE, TYPE and DATA extras.
 */
package com.tordalia.app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.roadlens.GenericVerticalActivity;

import java.io.Serializable;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.fragment.GenericFragment;

public class BaseFragment extends GenericFragment implements NetWorkHelpInterf {

	/**
	 * Simple name of the runtime subclass.
	 */
	public String TAG = getClass().getSimpleName();
	/**
	 * Null until onAttach. The fragment is passed as both owner and callback receiver.
	 */
	NetWorkHelpForFragment mNetHelpForFragment;
	/**
	 * Assigned in onViewCreated; null when the fragment's layout has no actionbar view.
	 */
	public OFActionBar mActionBar;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mNetHelpForFragment = new NetWorkHelpForFragment(this, this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Set only on the root fragment when a descendant starts an activity for result, and cleared
	 * once that result is forwarded. It holds one child, so a second request from another child
	 * before the first result arrives replaces it.
	 */
	private Fragment childFrag;

	@Override
	public void startActivityForResult(Intent it, int request) {
		Fragment frag = this;
		// Go to the top
		while (frag.getParentFragment() != null) {
			// Climbs to the root. For example, C inside B inside A ends at A, and A is the one
			// that starts the activity.
			frag = frag.getParentFragment();
		}

		// Already the root: start normally and receive the result directly.
		if (frag == this) {
			super.startActivityForResult(it, request);
		} else {
			// Only a BaseFragment root can remember the child. A root of another type starts the
			// activity without recording this one.
			if (frag instanceof BaseFragment) {
				((BaseFragment) frag).childFrag = this;
			}
			// The root issues the request, so the result comes back to the root's
			// onActivityResult, which routes it via childFrag.
			frag.startActivityForResult(it, request);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No pending child: the result belongs to this fragment.
		if (childFrag == null) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			// Forward first, then clear, so a later result for the root itself is not sent to the
			// old child.
			childFrag.onActivityResult(requestCode, resultCode, data);
			childFrag = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void cancelNet(String threadName) {
		mNetHelpForFragment.cancelwhichNet(threadName);
	}

	public void showProgressHUD(int title, String threadName) {
		// Resolves the string resource id before delegating.
		mNetHelpForFragment.showProgressHUD(getResources().getText(title).toString(), threadName);
	}

	public void showProgressHUD(String title, String threadName) {
		mNetHelpForFragment.showProgressHUD(title, threadName);
	}

	public void dissmisProgressHUD() {
		mNetHelpForFragment.dismissHud();
	}

	public void netPost(String netName, String params, Class<?> classT) {
		mNetHelpForFragment.netPost(netName, params, classT);
	}

	public void netPost(String netName, String params, Class<?> classT, Object object, boolean entrcy) {
		// Posts to MyApplication.APP_URL with a null processor and the caller's entrcy flag.
		mNetHelpForFragment.netPost(netName, MyApplication.APP_URL, params, classT, object, null, entrcy);
	}

	public void netPost(String netName, String url, String params, Class<?> classT) {
		mNetHelpForFragment.netPost(netName, url, params, classT);
	}

	public void netPost(String netName, String params, Class<?> classT, Object object) {
		// Fills in MyApplication.APP_URL as the URL.
		mNetHelpForFragment.netPost(netName, MyApplication.APP_URL, params, classT, object);
	}

	public void netPost(String netName, String url, String params, Class<?> classT, OFNetWorkThread.NetProcessor netProcessor) {
		mNetHelpForFragment.netPost(netName, url, params, classT, netProcessor);
	}

	public void netPost(String netName, String url, String params, Class<?> classT, Object object) {
		mNetHelpForFragment.netPost(netName, url, params, classT, object);
	}

	public void netPost(String netName, String url, String params, Class<?> classT, Object object, OFNetWorkThread.NetProcessor netProcessor) {
		mNetHelpForFragment.netPost(netName, url, params, classT, object, netProcessor);
	}

	public void netPost(String netName, String url, String params, Class<?> classT, Object object, boolean flag) {
		mNetHelpForFragment.netPost(netName, url, params, classT, object, flag);
	}

	public void netGet(String netName, String Url, Object object) {
		mNetHelpForFragment.netGet(netName, Url, null);
	}

	public void netGet(String netName, String Url, Class<?> classT) {
		mNetHelpForFragment.netGet(netName, Url, classT);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Searches the fragment's own view. Unlike the activity, no default back button is
		// installed here.
		mActionBar = (OFActionBar) getView().findViewById(R.id.actionbar);
		if (mActionBar != null) {
			mActionBar.showCar(null);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setTitles(int title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	public void setTitles(String title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	public void setLeftBtn(int left, View.OnClickListener click) {
		if (mActionBar != null)
			mActionBar.setLeftBtn(left, click);
	}

	public void setRightImageBtn(View.OnClickListener click) {
		if (mActionBar != null)
			mActionBar.setRightImageBtn(click);
	}

	public void setRightImageBtn(int resid, View.OnClickListener click) {
		if (mActionBar != null)
			mActionBar.setRightImageBtn(resid, click);
	}

	public void setRightBtn(int right, View.OnClickListener click) {
		if (mActionBar != null)
			mActionBar.setRightBtn(right, click);
	}

	public void setRightBtn(String text, View.OnClickListener click) {
		if (mActionBar != null)
			mActionBar.setRightBtn(text, click);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
	}

	@Override
	public void onDestroy() {
		// The helper is shut down before super.onDestroy.
		mNetHelpForFragment.onDestroy();
		super.onDestroy();
	}
	
	
	
	
	@Override
	public void uiError(OFNetMessage errMsg) {
		// Prefers responsebean.resultNote; falls back to rjson.resultNote when responsebean is
		// null.
		if (errMsg.responsebean!=null)
			Toast.makeText(getActivity(), errMsg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getActivity(), errMsg.rjson.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Uses the application context instead of getActivity(), with the long duration.
		Toast.makeText(MyApplication.APP_CONTEXT, msg.errors, Toast.LENGTH_LONG).show();

	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		dissmisProgressHUD();
	}

	@Override
	public void InterruptNet(String threadID) {

	}

	public void hideKeyboard() {
		// Needs an attached activity with a focused view. If either is missing, the
		// NullPointerException is swallowed and nothing happens.
		try {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(), 0);
		} catch (NullPointerException e) {
		}
	}

	public void gotoEdit() {

	}

	/**
	 * getActivity() must be non-null at call time. The toast itself is posted to the UI thread.
	 */
	public void showToast(final String content) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CToast.getInstance().show(getActivity(), content);
			}
		});

	}

	/**
	 * Unchecked cast to the caller's expected view type, searching inside the given view.
	 */
	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(View view, int resid) {
		return (E) view.findViewById(resid);
	}

	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(int resid) {
		// Valid only once the fragment's view exists; getView() is null before onCreateView and
		// after the view is destroyed.
		return (E) getView().findViewById(resid);
	}

	// start the generic activity

	public void startActivity(String title, String fragmentType, Serializable data) {
		// Instance shortcut that uses the host activity as the launching context.
		BaseFragment.startActivity(getActivity(), title, fragmentType, data);
	}

	public void startActivityForResult(int requestCode, String title, String fragmentType, Serializable data) {
		BaseFragment.startActivityForResult(getActivity(), requestCode, title, fragmentType, data);
	}

	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK so that a non-activity Context, such as the application, can
	 * also launch it.
	 */
	public static void startActivity(Context context, String title, String fragmentType, Serializable data) {
		Intent intent = new Intent(context, GenericActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", fragmentType);
		// DATA is only added when non-null, so the receiver sees an absent extra rather than a
		// null one.
		if (null != data)
			intent.putExtra("DATA", data);
		//设置add FLAG
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Requires an Activity and adds no NEW_TASK flag, so the result returns to that activity.
	 */
	public static void startActivityForResult(Activity context, int requestCode, String title, String fragmentType, Serializable data) {
		Intent intent = new Intent(context, GenericActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", fragmentType);
		if (null != data)
			intent.putExtra("DATA", data);
		context.startActivityForResult(intent, requestCode);
	}

	// start the vertical activity

	public static void startVerticalActivity(Context context, String title, String fragmentType, Serializable data) {
		// Same extras as startActivity, but opens GenericVerticalActivity, again with
		// FLAG_ACTIVITY_NEW_TASK.
		Intent intent = new Intent(context, GenericVerticalActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", fragmentType);
		if (null != data)
			intent.putExtra("DATA", data);
		//设置add FLAG
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Vertical counterpart of startActivityForResult; the result goes to the given activity.
	 */
	public static void startVerticalActivityForResult(Activity context, int requestCode, String title, String fragmentType, Serializable data) {
		Intent intent = new Intent(context, GenericVerticalActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("TYPE", fragmentType);
		if (null != data)
			intent.putExtra("DATA", data);
		context.startActivityForResult(intent, requestCode);
	}
}
