/*
 * A dialog with a title, optional icon, message or custom layout, and two buttons, set up through
 * chained setters that each return the dialog. The constructor inflates the layout, looks up every
 * part once and keeps them in fields. It then hides the message and custom areas and gives both
 * buttons default texts and a plain dismiss. Later setters show whatever they fill in. The button
 * setters wrap the caller's listener so that the dialog still closes after it runs.
 */
package com.tordalia.oxygen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * 提示Dialog: 标题, 图标, 消息或自定义View, 确定/取消按钮
 *
 */
public class OFAlertDialog extends Dialog {

	/**
	 * Kept for resolving string resources and inflating custom layouts after construction.
	 */
	private Context mContext;
	private ImageView mIcon;
	private TextView mTitle;
	private TextView mMessage;
	private ViewGroup mCustomPanel;
	private Button mPositiveBtn;
	private Button mNegativeBtn;

	/**
	 * Either button closes the dialog, after running the listener set for it: the callers' listeners
	 * leave the closing to the dialog.
	 */
	public OFAlertDialog(Context context) {
		super(context, R.style.OF_AlertDialog);
		this.mContext = context;

		// The views are looked up right after the content is set, so the layout must contain the
		// icon, alertTitle, message, customPanel, button1 and button2 ids.
		this.setContentView(R.layout.of_alert_dialog);
		mIcon = (ImageView) findViewById(R.id.icon);
		mTitle = (TextView) findViewById(R.id.alertTitle);
		mMessage = (TextView) findViewById(R.id.message);
		mCustomPanel = (ViewGroup) findViewById(R.id.customPanel);
		mPositiveBtn = (Button) findViewById(R.id.button1);
		mNegativeBtn = (Button) findViewById(R.id.button2);

		// The message and custom areas stay gone, taking no space, until setMessage or
		// setCustomView shows them.
		mMessage.setVisibility(View.GONE);
		mCustomPanel.setVisibility(View.GONE);
		mPositiveBtn.setText(R.string.ok);
		mNegativeBtn.setText(R.string.cancel);
		// This default means a button closes the dialog even when no listener is ever set for it.
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OFAlertDialog.this.dismiss();
			}
		};
		mPositiveBtn.setOnClickListener(dismissListener);
		mNegativeBtn.setOnClickListener(dismissListener);
	}

	public OFAlertDialog setTitles(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public OFAlertDialog setTitles(int titleId) {
		mTitle.setText(titleId);
		return this;
	}

	/**
	 * 0 hides the icon.
	 */
	public OFAlertDialog setIcon(int iconId) {
		if (iconId == 0) {
			mIcon.setVisibility(View.GONE);
		} else {
			// Any nonzero id makes the icon visible again, so a later call can undo an earlier
			// hide.
			mIcon.setVisibility(View.VISIBLE);
			mIcon.setImageResource(iconId);
		}
		return this;
	}

	public OFAlertDialog setMessage(CharSequence msg) {
		mMessage.setVisibility(View.VISIBLE);
		mMessage.setText(msg);
		return this;
	}

	public OFAlertDialog setMessage(int msgId) {
		// getText is used rather than getString, so any styling in the resource is passed to the
		// TextView.
		return setMessage(mContext.getText(msgId));
	}

	/**
	 * Inflates the layout into the custom panel, so its views can be found with findViewById.
	 */
	public OFAlertDialog setCustomView(int layoutId) {
		// Clearing first makes repeated calls replace the custom layout instead of stacking
		// layouts.
		mCustomPanel.removeAllViews();
		LayoutInflater.from(mContext).inflate(layoutId, mCustomPanel, true);
		mCustomPanel.setVisibility(View.VISIBLE);
		return this;
	}

	public Button getOkButton() {
		return mPositiveBtn;
	}

	/**
	 * A null or empty text hides the button.
	 */
	public OFAlertDialog setPositiveButton(CharSequence text) {
		setButtonText(mPositiveBtn, text);
		return this;
	}

	public OFAlertDialog setPositiveButton(int textId, View.OnClickListener listener) {
		// The text is set before the listener. An empty string resource hides the button, but the
		// listener is still attached.
		setPositiveButton(mContext.getText(textId));
		return setPositiveButtonListener(listener);
	}

	public OFAlertDialog setPositiveButtonListener(View.OnClickListener listener) {
		// This replaces the current listener, including the default dismiss, but the wrapper still
		// dismisses.
		mPositiveBtn.setOnClickListener(thenDismiss(listener));
		return this;
	}

	private View.OnClickListener thenDismiss(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				OFAlertDialog.this.dismiss();
			}
		};
	}

	public OFAlertDialog setPositiveButtonTextColor(ColorStateList colors) {
		mPositiveBtn.setTextColor(colors);
		return this;
	}

	/**
	 * A null or empty text hides the button, leaving only the positive one.
	 */
	public OFAlertDialog setNegativeButton(CharSequence text) {
		setButtonText(mNegativeBtn, text);
		return this;
	}

	public OFAlertDialog setNegativeButton(int textId, View.OnClickListener listener) {
		setNegativeButton(mContext.getText(textId));
		return setNegativeButtonListener(listener);
	}

	public OFAlertDialog setNegativeButtonListener(View.OnClickListener listener) {
		mNegativeBtn.setOnClickListener(thenDismiss(listener));
		return this;
	}

	public OFAlertDialog setNegativeButtonTextColor(ColorStateList colors) {
		mNegativeBtn.setTextColor(colors);
		return this;
	}

	private void setButtonText(Button button, CharSequence text) {
		// isEmpty is true for both null and a zero-length text, so either one hides the button.
		if (TextUtils.isEmpty(text)) {
			button.setVisibility(View.GONE);
		} else {
			button.setVisibility(View.VISIBLE);
			button.setText(text);
		}
	}
}
