/*
 * Share popup that appears as soon as the view is constructed. The constructor stores the message
 * texts and calls showPopupWindow, which inflates the share layout, wires its buttons to this
 * listener and shows it centered over the activity. A click first dismisses the popup, then hands
 * the matching text to the SMS or email path. SMS is attempted only when the telephony service
 * reports a phone type; otherwise a toast says it is not supported.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.view.model.CToast;

@SuppressLint("ViewConstructor")
public class ShareView extends FrameLayout implements View.OnClickListener {
	/**
	 * Static, so it refers to the popup most recently shown by any instance; onClick dismisses
	 * whatever it holds.
	 */
	private static PopupWindow window;
	private Context context;
	private Button smsBtn, weiboBtn, emailBtn;
	private String weiboMsg = "", smsMsg = "", emailMsg = "", emailTitle = "";

	public ShareView(Context context, AttributeSet attrs, String weiboMsg, String smsMsg, String emailTitle, String emailMsg) {
		super(context, attrs);
		this.context = context;
		this.weiboMsg = weiboMsg;
		this.smsMsg = smsMsg;
		this.emailTitle = emailTitle;
		this.emailMsg = emailMsg;
		// The popup is built, its buttons wired, and shown over the activity's window.
		showPopupWindow(context);
	}

	public void showPopupWindow(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = layoutInflater.inflate(R.layout.share_msg_popview, null);

		smsBtn = (Button) layout.findViewById(R.id.smsBtn);
		smsBtn.setOnClickListener(this);
		weiboBtn = (Button) layout.findViewById(R.id.weiboBtn);
		weiboBtn.setOnClickListener(this);
		emailBtn = (Button) layout.findViewById(R.id.emailBtn);
		emailBtn.setOnClickListener(this);

		// The last argument makes the window focusable, so it receives key events such as back.
		window = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.corner_round_all_touch));
		window.setOutsideTouchable(true);
		window.setFocusable(true);
		window.setAnimationStyle(android.R.style.Animation_Dialog);
		// The context must be an Activity; any other context fails this cast with a
		// ClassCastException.
		window.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		window.update();
	}

	@Override
	public void onClick(View view) {
		if (window != null) {
			window.dismiss();
		}
		// IDs are compared with the buttons found in showPopupWindow, which the constructor has
		// already run.
		if (view.getId() == smsBtn.getId()) {
			smsBtnClick(smsMsg);
		} else if (view.getId() == emailBtn.getId()) {
			emailBtnClick(emailMsg);
		}
	}

	/**
	 * 短信分享点击事件
	 */
	private void smsBtnClick(String msg) {
		if (isPhoneDevice()) {
			SendPhoneMessage(msg);
		} else {
			CToast.getInstance().show(getContext(),context.getString(com.tordalia.oxygen.R.string.smsNotSupport));
		}
	}

	/**
	 * email分享点击事件
	 */
	private void emailBtnClick(String msg) {
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		// startActivity on the chooser lists the apps that accept an ACTION_SEND of this type,
		// with the emailshare string as its title.
		myIntent.setType("plain/html");
		myIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(com.tordalia.oxygen.R.string.sharing_software));
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, msg);
		
		getContext().startActivity(Intent.createChooser(myIntent, context.getString(com.tordalia.oxygen.R.string.emailshare)));
	}

	/**
	 * 判断当前设备是否是手机
	 */
	public boolean isPhoneDevice() {
		TelephonyManager telManager = (TelephonyManager) getContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		int phoneType = telManager.getPhoneType();
		// Zero is TelephonyManager.PHONE_TYPE_NONE, reported by devices without a phone radio.
		if (phoneType != 0) {
			return true;
		} else {
			return false;
		}
	}

	public void SendPhoneMessage(String message) {
		try {
			// An empty smsto: URI opens the messaging app with no recipient; sms_body pre-fills
			// the text. If no app handles the intent, startActivity throws and the catch shows the
			// unsupported toast instead.
			Uri uri = Uri.parse("smsto:");
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", message);
			getContext().startActivity(it);
		} catch (Exception e) {
			CToast.getInstance().show(getContext(), context.getString(com.tordalia.oxygen.R.string.smsNotSupport));
			e.printStackTrace();
		}
	}
}
