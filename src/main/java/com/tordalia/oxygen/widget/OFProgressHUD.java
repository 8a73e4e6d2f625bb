/*
 * Shows a progress dialog built and displayed by the static show methods, with the message line
 * hidden when the message is empty. dismissCompleteHud swaps the spinner for a checkmark and shows
 * the dialog again. It keeps the dialog open until a timer clears misShowComplete and dismisses
 * it. The thread name from the latest show call sits in a static field shared by all instances.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tordalia.oxygen.R;

public class OFProgressHUD extends Dialog {
	private OFProgressHUD(Context context) {
		super(context);
	}

	private OFProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	private OFProgressHUD(Context context, boolean cancel, OnCancelListener cancelListener) {
		super(context, cancel, cancelListener);
	}

	/**
	 * While true, dismiss() does nothing, so the completion view cannot be closed early.
	 */
	private boolean misShowComplete = false;
	/**
	 * Delay in milliseconds before the completion view closes.
	 */
	private static final int DISSCOMELETE_TIME = 2000;

	/**
	 * Each show call overwrites this value; the overload without a thread name stores an empty
	 * string.
	 */
	private static String mThreadName;
	public static String getmThreadName() {
		return mThreadName;
	}
	
	public static OFProgressHUD show(Context context, String message,String threadName) {
		return show(context, message, threadName,false, null);
	}

	public static OFProgressHUD show(Context context, String message, boolean cancelable,OnCancelListener cancelListener) {
		return show(context, message, "",cancelable, cancelListener);
	}

	public static OFProgressHUD show(Context context, String message,String threadName,boolean cancelable,OnCancelListener cancelListener) {
		mThreadName=threadName;
		OFProgressHUD mOFProgressHUD = new OFProgressHUD(context, R.style.OF_ProgressHUD);
		mOFProgressHUD.setContentView(R.layout.of_progress_hud);
		TextView progressText=(TextView) mOFProgressHUD.findViewById(R.id.hud_protext);
		if (TextUtils.isEmpty(message)) {
			progressText.setVisibility(View.GONE);
		} else {
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(message);
		}

		mOFProgressHUD.setCancelable(cancelable);
		mOFProgressHUD.setOnCancelListener(cancelListener);
		mOFProgressHUD.show();
		return mOFProgressHUD;
	}

	@Override
	public void dismiss() {
		if (!misShowComplete) {
			super.dismiss();
		}
	}

	/**
	 *
	 * @param comtext
	 *            完成时显示的文字,显示2秒后消失
	 * @function dismissCompleteHud
	 */
	public void dismissCompleteHud(String comtext) {
		// Runs while the flag is still false, so the dialog really closes before its views change
		// and show() displays it again.
		dismiss();
		misShowComplete = true;
		findViewById(R.id.hud_progress).setVisibility(View.INVISIBLE);
		findViewById(R.id.hud_checkmark).setVisibility(View.VISIBLE);
		final TextView completetxt=(TextView) findViewById(R.id.hud_protext);
		if(TextUtils.isEmpty(comtext)){
			completetxt.setVisibility(View.GONE);
		}else{
			completetxt.setVisibility(View.VISIBLE);
			completetxt.setText(comtext);
		}
		show();
		// new Handler() binds to the calling thread's Looper, so this method must be called on a
		// thread that has one.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The flag is cleared first; otherwise the dismiss() below would be ignored.
				misShowComplete = false;
				OFProgressHUD.this.dismiss();
			}
		}, DISSCOMELETE_TIME);
	}
}
