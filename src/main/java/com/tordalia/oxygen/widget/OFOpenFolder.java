package com.tordalia.oxygen.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 在标题栏下方展开的文件夹式弹出层, 点击外部或调用dismiss关闭
 *
 */
public class OFOpenFolder {

	private PopupWindow mPopup;

	/**
	 * The popup is built on each open, from the views passed to openFolderView.
	 */
	public OFOpenFolder(Context context) {
	}

	/**
	 * @param anchor
	 *            文件夹在此View下方展开
	 * @param background
	 *            被文件夹覆盖的背景, 文件夹取其宽度
	 * @param folderView
	 *            文件夹内容, 已有父View时先从父View移除
	 * @param height
	 *            文件夹高度(px)
	 * @param openType
	 *            展开方式, 目前只有1: 向下展开
	 */
	public void openFolderView(View anchor, View background, View folderView, int height, int openType) {
		// Any open popup is closed first, so only one folder shows at a time.
		dismiss();
		// A View can have only one parent, and the popup cannot take a view that still has one.
		if (folderView.getParent() instanceof ViewGroup) {
			((ViewGroup) folderView.getParent()).removeView(folderView);
		}
		// The width is 0 before the background has been laid out, and the popup then falls back to
		// MATCH_PARENT.
		int width = background.getWidth() > 0 ? background.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT;
		// A focusable popup takes key events, so the back key closes it.
		mPopup = new PopupWindow(folderView, width, height, true);
		// A background is needed for a touch outside the folder to close it.
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopup.setOutsideTouchable(true);
		mPopup.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (mPopup != null && mPopup.isShowing()) {
			mPopup.dismiss();
		}
	}
}
