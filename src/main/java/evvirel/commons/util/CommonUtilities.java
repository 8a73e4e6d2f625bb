/*
 * Converts dp to pixels using the screen density.
 */
package evvirel.commons.util;

import android.content.Context;

/**
 * 常用工具。
 */
public final class CommonUtilities
{
	private CommonUtilities()
	{
	}

	/**
	 * dp转为像素（四舍五入）。
	 */
	public static int dip2px(Context context, float dp)
	{
		// The 0.5 rounds the result: 3dp at density 1.5 is 4.5, giving 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
