package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * A class, that can be used for Toasting Action Bar items Contents descriptions
 * to simulate the Cheat Sheets as per the Android Design Guidelines
 */
public class CheatSheet {

	// The estimated Toast height in Dips for the default Toast backgrounds.
	// Even if the real height is a bit less or more, the effect isn't going
	// to suffer
	private static final int ESTIMATED_TOAST_HEIGHT_DIPS = 48;

	/**
	 * Set up the {@link View.OnLongClickListener} to show Toasts
	 * 
	 * @param view
	 *            The {@link View} which Content Description has to be toasted.
	 */
	public static void setup(final View view) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Content description is read at the moment of the long press, so later changes to
				// it are picked up.
				return showCheatSheet(v, view.getContentDescription());
			}
		});
	}

	/**
	 * Set up the {@link View.OnLongClickListener} to show Toasts
	 * 
	 * @param view
	 *            The {@link View} which Content Description has to be toasted.
	 * @param cheatStringResId
	 *            The string resource id of the Text to toast
	 */
	public static void setup(final View view, final int cheatStringResId) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return showCheatSheet(v, v.getContext().getString(cheatStringResId));
			}
		});
	}

	/**
	 * Set up the {@link View.OnLongClickListener} to show Toasts
	 * 
	 * @param view
	 *            The {@link View} which Content Description has to be toasted.
	 * @param text
	 *            Text to toast
	 */
	public static void setup(final View view, final CharSequence text) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return showCheatSheet(v, text);
			}
		});
	}

	/**
	 * Remove the {@link View.OnLongClickListener} from the View
	 * 
	 * @param view
	 *            The {@link View} to remove the listener from.
	 */
	public static void remove(final View view) {
		view.setOnLongClickListener(null);
	}

	/**
	 * Show a Toast for the given View
	 * 
	 * @param view
	 *            The {@link View} which Content Description has to be toasted.
	 * @param text
	 *            The text, explaining the nature of the {@link View}
	 * @return true if the {@link View} Content Descriptions was toasted, false
	 *         otherwise.
	 */
	public static boolean showCheatSheet(View view, CharSequence text) {
		// Returns false without showing anything when the text is null or empty, so the long press
		// is not consumed.
		boolean result = true;

		if (TextUtils.isEmpty(text)) {
			result = false;
		} else {
			int[] screenPos = new int[2]; // origin is device display
			Rect displayFrame = new Rect(); // includes decorations (e.g.
											// status bar)

			view.getLocationOnScreen(screenPos);
			view.getWindowVisibleDisplayFrame(displayFrame);

			final Context context = view.getContext();
			final int viewWidth = view.getWidth();
			final int viewHeight = view.getHeight();
			final int viewCenterX = screenPos[0] + viewWidth / 2;
			final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

			// Approximate toast height in pixels, e.g. 48 dips at density 2.0 gives 96.
			final int estimatedToastHeight = (int) (ESTIMATED_TOAST_HEIGHT_DIPS * context.getResources().getDisplayMetrics().density);

			Toast cheatSheet = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			// Views too close to the top of the screen get the toast below them, since there is no
			// room above.
			boolean showBelow = screenPos[1] < estimatedToastHeight;
			if (showBelow) {
				// Show below
				// Offsets are after decorations (e.g. status bar) are
				// considered
				cheatSheet.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, screenPos[1] - displayFrame.top + viewHeight);
			} else {
				// Show above
				// Offsets are after decorations (e.g. status bar) are
				// considered
				cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, viewCenterX - screenWidth / 2, displayFrame.bottom - screenPos[1]);
			}

			cheatSheet.show();
		}

		return result;
	}
}
