/*
 * Download result codes: BUFING 1, BUFOK 2, HAVEERR 10.
 */
package com.taltavik.rvs.viewer.constant;

public enum DownloadFileResultCode
{
	BUFING(1), BUFOK(2), HAVEERR(10);
	private int value;

	private DownloadFileResultCode(int val)
	{
		value = val;
	}

	public int intValue()
	{
		return value;
	}

	/**
	 * Every code other than 1 or 2 maps to HAVEERR, not only 10.
	 */
	public static DownloadFileResultCode valueOfInt(int value)
	{
		DownloadFileResultCode rst = HAVEERR;
		switch (value)
		{
		case 1:
			rst = BUFING;
			break;
		case 2:
			rst = BUFOK;
			break;
		default:
			rst = HAVEERR;
			break;
		}
		return rst;
	}

}
