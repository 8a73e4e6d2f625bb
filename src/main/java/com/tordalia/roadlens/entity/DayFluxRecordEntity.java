/*
 * Response whose detail holds the list of daily flux records.
 */
package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Answer of roadlenAppVehicleDailyFluxRecordList.
 */
public class DayFluxRecordEntity extends SuperInfo {
	public Detail detail;

	public static class Detail {
		public ArrayList<DayFluxRecord> fluxRecordList;
	}
}
