package com.tordalia.app.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Small drawing helpers for the countdown screens.
 */
public class BusinessUtils {

	/**
	 * Rainbow colour for position index of total: red at the start through to violet at the end.
	 */
	public static int findColorByProportion(int index, int total) {
		// The hue stops at 270 so that the last index ends on violet rather than wrapping back to
		// red. For example, index 3 of total 6 gives hue 135.
		float hue = 270f * index / total;
		return Color.HSVToColor(new float[] { hue, 1f, 1f });
	}

	/**
	 * Gives the text a fixed-width digital-clock look.
	 */
	public static void setLCDTypeface(Activity activity, TextView textView) {
		textView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
	}
}
