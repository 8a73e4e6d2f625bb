/*
 * Base activity that gives its subclasses one shared network helper, default image-loading
 * options, header-bar setters, and toast and keyboard helpers. onCreate registers the activity
 * with ActivityStack, builds a NetWorkHelp with this activity as both context and
 * NetWorkHelpInterf receiver, and starts the push agent. onDestroy shuts the helper down and
 * removes the activity from the stack. Every netPost, netGet, HUD and cancel method forwards to
 * that one helper. The callbacks below toast errors and hide the HUD. The title and button setters
 * only work once setContentView(int) has found a bar with id actionbar.
 */
package com.tordalia.app.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ActivityStack;
import com.tordalia.app.MyApplication;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.OFNetWorkThread;
import com.tordalia.app.ui.activity.box.BoxActivityGroup;
import com.tordalia.app.ui.activity.fours.FourStoreActivityGroup;
import com.tordalia.app.ui.view.model.CToast;
import com.tordalia.app.ui.widget.OFActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivtiy extends FragmentActivity implements NetWorkHelpInterf {
	/**
	 * Simple name of the runtime class, so each subclass logs under its own name rather than the
	 * base class's.
	 */
	public String TAG = getClass().getSimpleName();
	/**
	 * Null until onCreate runs, so the network, HUD and cancel methods must not be called before
	 * then.
	 */
	NetWorkHelp mNetHelp;
	/**
	 * Assigned in setContentView(int). It stays null when the layout has no actionbar view, which
	 * is why every header setter checks it first.
	 */
	public OFActionBar mActionBar;
	/**
	 * Shared image options: the default car-logo drawable is shown while loading and for an empty
	 * URI, and images are cached both in memory and on disk.
	 */
	public DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the app-wide activity stack; onDestroy undoes this with finishActivity.
		ActivityStack.getActivityManager().addActivity(this);
		// The activity is passed twice: once as the context and once as the callback target whose
		// uiSuccess, uiError, uiFailure and uiFinish handle results.
		mNetHelp = new NetWorkHelp(this, this);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.cxz_condition_index_icon_car_logo_default).showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory(true).cacheOnDisk(true)
				.build();

		// Runs on every activity creation, so each screen reports app start to the push agent and
		// re-enables push.
		PushAgent.getInstance(this).onAppStart();
		PushAgent.getInstance(this).enable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking; this must stay paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The helper is shut down and the stack entry removed before super.onDestroy, while the
		// activity is still intact.
		mNetHelp.onDestroy();
		ActivityStack.getActivityManager().finishActivity(this);
		super.onDestroy();
	}

	public void cancelNet(String threadName) {
		mNetHelp.cancelwhichNet(threadName);
	}

	/**
	 * Shows the HUD with an empty title; threadName is passed through unchanged.
	 */
	public void showProgressHUD(String threadName) {
		mNetHelp.showProgressHUD("", threadName);
	}

	public void showProgressHUD(int title, String threadName) {
		// Resolves the string resource id to text, then uses the same path as the String overload.
		mNetHelp.showProgressHUD(getResources().getText(title).toString(), threadName);
	}

	public void showProgressHUD(String title, String threadName) {
		mNetHelp.showProgressHUD(title, threadName);
	}

	public void showProgressHUD(String title, String threadName, boolean cancle) {
		mNetHelp.showProgressHUD(title, threadName, cancle);
	}

	public void dissmisProgressHUD() {
		mNetHelp.dismissHud();
	}

	public void netPost(String netname, String params, Class<?> classT) {

		mNetHelp.netPost(netname, params, classT);
	}

	public void netPost(String netname, String url, String params, Class<?> classT) {
		mNetHelp.netPost(netname, url, params, classT);
	}

	public void netPost(String netName, String params, Class<?> classT, Object object) {
		// Defaults entrcy to true. The next overload then fills in MyApplication.APP_URL as the
		// URL.
		netPost(netName, params, classT, object, true);
	}

	/**
	 * Always posts to MyApplication.APP_URL; only the entrcy flag differs from the four-argument
	 * form.
	 */
	public void netPost(String netName, String params, Class<?> classT, Object object, boolean entrcy) {
		mNetHelp.netPost(netName, MyApplication.APP_URL, params, classT, object,entrcy);
	}

	public void netPost(String netName, String url, String params, Class<?> classT, OFNetWorkThread.NetProcessor netProcessor) {
		mNetHelp.netPost(netName, url, params, classT, netProcessor);
	}

	public void netPost(String netName, String url, String params, Class<?> classT, Object object) {
		mNetHelp.netPost(netName, url, params, classT, object);
	}

	/**
	 * The only overload that takes an explicit threadID, placed ahead of netName.
	 */
	public void netPost(String threadID, String netName, String url, String params, Class<?> classT, Object object) {
		mNetHelp.netPost(threadID, netName, url, params, classT, object);
	}

	public void netGet(String netName, String url, Class<?> classT) {
		mNetHelp.netGet(netName, url, classT);
	}

	/**
	 * Only this int overload looks up the bar; setContentView(View) is not overridden, so it
	 * leaves mActionBar untouched.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mActionBar = (OFActionBar) findViewById(R.id.actionbar);
		if (mActionBar != null) {
			// Installs a back button that calls onBackPressed. A subclass can replace it by
			// calling setLeftBtn after setContentView.
			setLeftBack();
			mActionBar.showCar(null);
		}
	}

	public void setTitles(int title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	public void setTitles(String title) {
		if (mActionBar != null)
			mActionBar.setTitles(title);
	}

	public void setLeftBack() {
		setLeftBtn(R.drawable.cxz_common_navi_button_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * The right image button toggles the parent activity group when hosted in
	 * FourStoreActivityGroup or BoxActivityGroup. Under any other parent, or none, a click does
	 * nothing.
	 */
	@Deprecated
	public void setRightMenu() {
		setRightImageBtn(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getParent() instanceof FourStoreActivityGroup) {
					FourStoreActivityGroup main = (FourStoreActivityGroup) getParent();
					main.toggle();
				} else if (getParent() instanceof BoxActivityGroup) {
					BoxActivityGroup main = (BoxActivityGroup) getParent();
					main.toggle();
				}
			}
		});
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

	/**
	 * Empty by default; subclasses override it to consume successful responses.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	public OFActionBar getmActionBar() {
		return mActionBar;
	}

	@Override
	public void uiError(OFNetMessage errorResultBean) {
		// Prefers resultNote from responsebean, and falls back to rjson.resultNote only when
		// responsebean is null.
		if (errorResultBean.responsebean != null)
			Toast.makeText(BaseActivtiy.this, errorResultBean.responsebean.resultNote, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(BaseActivtiy.this, errorResultBean.rjson.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage error) {
		// Shows the errors text carried by the failed message.
		Toast.makeText(BaseActivtiy.this, error.errors, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends a request by hiding the HUD that showProgressHUD opened.
		dissmisProgressHUD();
	}

	@Override
	public void InterruptNet(String threadID) {

	}

	/**
	 * Posts to the UI thread, so this is safe to call from a worker thread.
	 */
	public void showToast(final String content) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				CToast.getInstance().show(BaseActivtiy.this, content);
			}
		});

	}

	/**
	 * Unchecked cast to whatever view type the caller assigns to. A mismatch throws
	 * ClassCastException at the call site, and an unknown id returns null.
	 */
	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(int resid) {
		return (E) findViewById(resid);
	}


	public void hideKeyboard(View view) {
		// A null view, or a missing service, raises NullPointerException, which is swallowed so
		// the call just does nothing.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Uses the decor view's window token, so it works without a focused view.
	 */
	public void hideInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}
}
