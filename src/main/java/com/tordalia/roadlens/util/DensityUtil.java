package com.tordalia.roadlens.util;

import android.content.Context;

public class DensityUtil {

	private DensityUtil() {
	}

	/**
	 * dp to pixels, rounded; 50 dp at density 2.0 gives 100.
	 */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
		return (int) (dp * density + 0.5f);
	}
}
