/*
 * Converts density-independent pixels to physical pixels using the display density.
 */
package com.tordalia.app.headertab;

import android.content.Context;
import android.content.res.Resources;

class DipUtils {
	private DipUtils() {
	}

	static int dipToPx(Context context, int dip) {
		Resources r = context.getResources();
		final float scale = r.getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. dip 3 at density 1.5 gives 4.5 +
		// 0.5 = 5.0, so 5.
		return (int) (dip * scale + 0.5f);
	}
}
