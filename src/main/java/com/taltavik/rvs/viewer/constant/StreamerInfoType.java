/*
 * Categories of streamer information coded 1 to 5, converted to and from int.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerInfoType
{
	STREAMERINFO(1),
	SUPPORTSERVICE(2),
	TIMERECORDINFO(3),
	ALARMRECORDINFO(4),
	SENSORSINFO(5),
	;

	/**
	 * Code set by the constructor. The trailing semicolon after SENSORSINFO only ends the constant
	 * list.
	 */
	private int value;

	private StreamerInfoType(int value)
	{
		this.value = value;
	}

	public int intValue()
	{
		return value;
	}

	/**
	 * No constant has code 0, so 0 and any code outside 1..5 fall back to STREAMERINFO,
	 * indistinguishable from code 1.
	 */
	public static StreamerInfoType valueOfInt(int value)
	{
		StreamerInfoType rst = STREAMERINFO;
		switch (value)
		{
		case 1:
			rst = STREAMERINFO;
			break;
		case 2:
			rst = SUPPORTSERVICE;
			break;
		case 3:
			rst = TIMERECORDINFO;
			break;
		case 4:
			rst = ALARMRECORDINFO;
			break;
		case 5:
			rst = SENSORSINFO;
			break;
		default:
			rst = STREAMERINFO;
			break;
		}
		return rst;
	}
}
