/*
 * Static helpers sharing one Random: a random integer below a bound, and half-up rounding of a
 * float to a number of decimals.
 */
package evvirel.commons.util;

import java.math.BigDecimal;
import java.util.Random;

/**
 * 数学工具。
 */
public final class MathUtilities
{
	private static final Random RANDOM = new Random();

	private MathUtilities()
	{
	}

	/**
	 * 返回[0, n)之间的随机整数。
	 */
	public static int Random(int n)
	{
		return RANDOM.nextInt(n);
	}

	/**
	 * 四舍五入到scale位小数。
	 */
	public static float round(float value, int scale)
	{
		// Going through Float.toString uses the float's shortest decimal form, so 2.675f at scale
		// 2 becomes 2.68 rather than following its binary expansion.
		return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
	}
}
