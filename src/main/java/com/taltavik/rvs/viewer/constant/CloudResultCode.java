/*
 * Wraps cloud result codes numbered 100 to 109, with NOERR at 100, and converts them to and from
 * int.
 */
package com.taltavik.rvs.viewer.constant;

public enum CloudResultCode
{
	NOERR(100),
	CONFIG(101),
	REQ(102),
	RECV(103),
	MALLOC(104),
	SERVER_PARM(105),
	SERVER_AUTHORIZATION(106),
	SERVER_ERROR(107),
	OTHER(108),
	CLOUDNOEFFECT(109);

	private int value;
	private CloudResultCode(int val){value = val;}
	public int intValue(){return value;}

	/**
	 * Codes outside 100..109, including 0, map to OTHER. That is the same constant as code 108, so
	 * a caller cannot tell an unlisted code from a reported 108.
	 */
	public static CloudResultCode valueOfInt(int value)
	{
		CloudResultCode rst = OTHER;
		switch (value)
		{
		case 100:
			rst = NOERR;
			break;
		case 101:
			rst = CONFIG;
			break;
		case 102:
			rst = REQ;
			break;
		case 103:
			rst = RECV;
			break;
		case 104:
			rst = MALLOC;
			break;
		case 105:
			rst = SERVER_PARM;
			break;
		case 106:
			rst = SERVER_AUTHORIZATION;
			break;
		case 107:
			rst = SERVER_ERROR;
			break;
		case 108:
			rst = OTHER;
			break;
		case 109:
			rst = CLOUDNOEFFECT;
			break;
		default:
			rst = OTHER;
			break;
		}
		return rst;
	}
}
