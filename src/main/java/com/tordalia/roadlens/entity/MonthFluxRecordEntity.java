/*
 * Result head and totalRecordNum, with the MonthFluxRecord list nested one level down in
 * Detail.fluxRecordList.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * One page of roadlenAppVehicleMonthFluxRecordList.
 */
public class MonthFluxRecordEntity extends SuperInfo {
	public int totalRecordNum;
	public Detail detail;

	public static class Detail {
		public ArrayList<MonthFluxRecord> fluxRecordList;
	}
}
