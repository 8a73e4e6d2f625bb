/*
 * Exposes its camera index through a getter; the class has no setter.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 报警录像计划
 */
public class RvsAlarmRecordInfo {
	private int camIndex;

	public int getCamIndex() {
		return camIndex;
	}
}
