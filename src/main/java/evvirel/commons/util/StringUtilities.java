/*
 * Static string helpers: hex encoding and decoding of byte arrays through a shared uppercase digit
 * table, an ASCII digit check, literal substring replacement and a null default.
 */
package evvirel.commons.util;

/**
 * 字符串工具。
 */
public final class StringUtilities
{
	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	private StringUtilities()
	{
	}

	/**
	 * 字节数组转为大写十六进制字符串，每个字节两个字符。
	 */
	public static String bytesToHexString(byte[] bytes)
	{
		char[] chars = new char[bytes.length * 2];
		for(int i = 0; i < bytes.length; i ++)
		{
			// Masking after the shift drops sign extension: byte 0xAF (-81) shifts to -6, which
			// masks to 10, giving 'A'.
			chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
			chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		return new String(chars);
	}

	/**
	 * 十六进制字符串（大小写均可）转为字节数组。
	 * 
	 * @throws IllegalArgumentException 长度为奇数或含非十六进制字符。
	 */
	public static byte[] hexStringToBytes(String hex)
	{
		if(hex.length() % 2 != 0)
		{
			throw new IllegalArgumentException("odd length of hex string.");
		}
		byte[] bytes = new byte[hex.length() / 2];
		for(int i = 0; i < bytes.length; i ++)
		{
			int high = Character.digit(hex.charAt(i * 2), 16);
			int low = Character.digit(hex.charAt(i * 2 + 1), 16);
			if(high < 0 || low < 0)
			{
				throw new IllegalArgumentException("not a hex string: " + hex);
			}
			// High digit 10 and low digit 15 combine to 0xAF, which the byte cast stores as -81.
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}

	/**
	 * 是否非空且全部为数字0-9。
	 */
	public static boolean isAllCharDigit(String str)
	{
		if(str == null || str.length() == 0)
		{
			return false;
		}
		for(int i = 0; i < str.length(); i ++)
		{
			char c = str.charAt(i);
			// Only ASCII 0 to 9 pass; Character.isDigit would also accept digits from other
			// scripts.
			if(c < '0' || c > '9')
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * 把src中所有的words（按原文，不是正则）替换为replacement的字符串形式。
	 */
	public static String replaceWordsAll(String src, String words, Object replacement)
	{
		// String.valueOf turns a null replacement into the text "null".
		return src.replace(words, String.valueOf(replacement));
	}

	public static String toStringWhenNull(String str, String defaultStr)
	{
		return str == null ? defaultStr : str;
	}
}
