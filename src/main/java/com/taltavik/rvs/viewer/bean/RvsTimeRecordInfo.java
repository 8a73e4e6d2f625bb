/*
 * Exposes only its camera index, which Java code can read but not set.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 定时录像计划
 */
public class RvsTimeRecordInfo {
	private int camIndex;

	public int getCamIndex() {
		return camIndex;
	}
}
