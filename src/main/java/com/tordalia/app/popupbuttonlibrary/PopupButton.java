/*
 * Builds one PopupWindow per setPopupView call and shows or dismisses it on each click, anchored
 * under the button.
 */
package com.tordalia.app.popupbuttonlibrary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 筛选按钮: 点击在按钮下方弹出 setPopupView 给的内容, 再点或 hidePopup() 收起.
 */
public class PopupButton extends Button implements View.OnClickListener {
	private PopupWindow popupWindow;

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setPopupView(View view) {
		// Dismisses any popup still showing before it is replaced.
		hidePopup();
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 有背景时点外面才会关闭
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOutsideTouchable(true);
		// A focusable popup takes key events, so the back key dismisses it.
		popupWindow.setFocusable(true);
	}

	public void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		if (popupWindow == null) {
			// Clicks do nothing until setPopupView has been called.
			return;
		}
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(this);
		}
	}
}
