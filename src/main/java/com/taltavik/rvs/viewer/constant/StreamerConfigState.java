/*
 * States of getting a streamer's information: INIT 0, INFOGETING 1 and INFOGETSUCCESS 2, followed
 * by error outcomes 3 to 7, where 7 is the plain INFOGETERR.
 */
package com.taltavik.rvs.viewer.constant;

public enum StreamerConfigState {

	INIT(0),INFOGETING(1),INFOGETSUCCESS(2),INFOGETERR_NOTEXIST(3),INFOGETERR_APPNOTSUPPORT(4),
	INFOGETERR_VERSIONNEEDUPDATE(5),INFOGETERR_VERSIONNOTSUPPORT(6),INFOGETERR(7);
	
	private int value;
    private StreamerConfigState(int val){ value=val;}
    public int intValue(){ return value;}
    /**
     * Unmatched codes map to INIT, not to the general INFOGETERR. An unexpected value such as 8
     * therefore reads the same as code 0, not as a failure.
     */
    public static StreamerConfigState valueOfInt(int value){
    	StreamerConfigState rst = INIT;
    	switch (value) {
			case 0 : rst = INIT;break;
			case 1: rst = INFOGETING;break;
			case 2 : rst = INFOGETSUCCESS;break;
			case 3 : rst = INFOGETERR_NOTEXIST;break;
			case 4 : rst = INFOGETERR_APPNOTSUPPORT;break;
			case 5 : rst = INFOGETERR_VERSIONNEEDUPDATE;break;
			case 6 : rst = INFOGETERR_VERSIONNOTSUPPORT;break;
			case 7 : rst = INFOGETERR;break;
			default : rst = INIT;break;
    	}
    	return rst;
    }
};
