/*
 * intValue gives each constant's fixed int: ALL 0, TIME 1, ALARM 2.
 */
package com.taltavik.rvs.viewer.constant;

/**
 * 录像文件类型：全部、定时录像、报警录像
 */
public enum RvsRecordType {
	ALL(0), TIME(1), ALARM(2);

	private int value;

	private RvsRecordType(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}
}
