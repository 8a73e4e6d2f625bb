/*
 * Shows a short toast next to a view. It sits above the view unless the view's top is within an
 * estimated toast height of the screen top, in which case it goes below. Empty text shows nothing
 * and returns false.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * 在View附近显示提示Toast
 *
 */
public class OFSheetToast {
	private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

	public static boolean showCheatSheet(View view, CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		int[] screenPos = new int[2];
		Rect displayFrame = new Rect();
		view.getLocationOnScreen(screenPos);
		view.getWindowVisibleDisplayFrame(displayFrame);

		Context context = view.getContext();
		final int viewWidth = view.getWidth();
		final int viewHeight = view.getHeight();
		final int viewCenterX = screenPos[0] + viewWidth / 2;
		final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// Converts 48 dp to pixels; for example, a density of 2.0 gives 96 px.
		final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources().getDisplayMetrics().density);

		Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// screenPos[1] is the view's top edge in screen coordinates.
		boolean showBelow = screenPos[1] < estimatedToastHeight;
		if (showBelow) {
			// The x offset moves the toast from screen center to the view's center: a view
			// centered at 300 on a 1080-wide screen gives -240. The y offset puts the toast's top
			// at the view's bottom, measured from the visible frame's top.
			cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, screenPos[1] - displayFrame.top + viewHeight);
		} else {
			// The y offset is the distance from the visible frame's bottom up to the view's top,
			// so the toast's bottom edge meets the view's top.
			cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, displayFrame.bottom - screenPos[1]);
		}
		cheatSheet.show();
		return true;
	}
}
