/*
 * Result head and pages count, with the records nested one level down in Detail.packageLogList.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * One page of roadlenUserTakealookConsumeLogList.
 */
public class GlanceRecordEntity extends SuperInfo {
	public int pages;
	public Detail detail;

	public static class Detail {
		public ArrayList<GlanceRecord> packageLogList;
	}
}
