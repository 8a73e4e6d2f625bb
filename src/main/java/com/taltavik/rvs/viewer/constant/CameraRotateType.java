/*
 * Names camera rotation modes by codes 0 to 3, where BOTH's 3 equals VERTICAL 1 plus HORIZONTAL 2.
 */
package com.taltavik.rvs.viewer.constant;

public enum CameraRotateType {

	NONE(0),
	VERTICAL(1),
	HORIZONTAL(2),
	BOTH(3);
	
	private int value;
	private CameraRotateType(int val){ value=val;}
	public int intValue(){ return value;}
	
	/**
	 * Unmatched codes such as 4 or -1 fall back to NONE.
	 */
	public static CameraRotateType valueOfInt(int value){
		CameraRotateType rst = NONE;
		switch (value) {
		case 0: rst = NONE;break;
		case 1: rst = VERTICAL;break;
		case 2: rst = HORIZONTAL;break;
		case 3: rst = BOTH;break;
		default: rst = NONE;
		}
		return rst;
	}
	
}
