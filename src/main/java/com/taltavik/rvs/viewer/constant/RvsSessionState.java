/*
 * Session states CONNECTED 2, DISCONNECTED 3 and INVALID -1.
 */
package com.taltavik.rvs.viewer.constant;

public enum RvsSessionState
{
	CONNECTED(2), DISCONNECTED(3), INVALID(-1);

	private int value;

	private RvsSessionState(int val)
	{
		value = val;
	}

	public int intValue()
	{
		return value;
	}

	/**
	 * Callers must use this spelling, vauleOfInt. Every code other than 2 or 3 yields INVALID.
	 */
	public static RvsSessionState vauleOfInt(int value)
	{
		RvsSessionState rst = INVALID;
		switch (value)
		{
		case -1:
			rst = INVALID;
			break;
		case 2:
			rst = CONNECTED;
			break;
		case 3:
			rst = DISCONNECTED;
			break;
		default:
			rst = INVALID;
			break;
		}
		return rst;
	}
}
