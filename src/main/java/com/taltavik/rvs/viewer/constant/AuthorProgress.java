/*
 * Maps integer progress codes to named stages: 0 to 14 in step order, UNKNOWN at 15 and END at 99.
 * intValue and valueOfInt convert between a constant and its code.
 */
package com.taltavik.rvs.viewer.constant;

public enum AuthorProgress {
	INIT(0),
	SERVICEGET(1),
	SERVICEGETTED(2),
	AUTHING(3),
	AUTHED(4),
	CONNECTING(5),
	CONNECTED(6),
	REGISTING(7),
	REGISTED(8),
	ALLOCATING(9),
	ALLOCATED(10),
	GETSYSCONFIG(11),
	UPLOADINFO(12),
	STARTBUSSINESS(13),
	STARTED(14),
	UNKNOWN(15),
	END(99);
	
	/**
	 * Numeric code for this stage, set once by the constructor.
	 */
	private int value;
    private AuthorProgress(int val){value = val;}
    public int intValue(){return value;}
    /**
     * Looks the code up with a switch rather than by ordinal, because END is 99. Any code without
     * a case, such as 20 or -1, yields UNKNOWN, and so does 15 itself, which reaches the default.
     */
    public static AuthorProgress valueOfInt(int value)
	{
		AuthorProgress rst = UNKNOWN ;
		switch (value) 
		{
			case 0 : rst = INIT;break;
			case 1 : rst = SERVICEGET;break;
			case 2 : rst = SERVICEGETTED;break;
			case 3 : rst = AUTHING;break;
			case 4 : rst = AUTHED;break;
			case 5 : rst = CONNECTING;break;
			case 6 : rst = CONNECTED;break;
			case 7 : rst = REGISTING;break;
			case 8 : rst = REGISTED;break;
			case 9 : rst = ALLOCATING;break;
			case 10 : rst = ALLOCATED;break;
			case 11 : rst = GETSYSCONFIG;break;
			case 12 : rst = UPLOADINFO;break;
			case 13 : rst = STARTBUSSINESS;break;
			case 14 : rst = STARTED;break;
			case 99 : rst = END;break;
			default :rst = UNKNOWN;break;
		}
		return rst;
	}
	@Override
	public String toString() {
		String state = "UNKNOWN";
		switch (value) {
		case 0:
			state = "INIT";
			break;
		case 1:
			state = "SERVICEGET";
			break;
		case 2:
			state = "SERVICEGETTED";
			break;
		case 3:
			state = "AUTHING";
			break;
		case 4:
			state = "AUTHED";
			break;
		case 5:
			state = "CONNECTING";
			break;
		case 6:
			state = "CONNECTED";
			break;
		case 7:
			state = "REGISTING";
			break;
		case 8:
			state = "REGISTED";
			break;
		case 9:
			state = "ALLOCATING";
			break;
		case 10:
			state = "ALLOCATED";
			break;
		case 11:
			state = "GETSYSCONFIG";
			break;
		case 12:
			state = "UPLOADINFO";
			break;
		case 13:
			state = "STARTBUSSINESS";
			break;
		case 14:
			state = "STARTED";
			break;

		case 99:
			state = "END";
			break;
		}
		return state;
	}
    
};
