package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Answer of the flux and glance package lists (packageList) and of the flux purchase record
 * (packageLogList, paged).
 */
public class FlowBuyEntity extends SuperInfo {
	/**
	 * An int field, so it is 0 unless the answer sets it.
	 */
	public int pages;
	public Detail detail;

	public static class Detail {
		public ArrayList<FlowBuy> packageList;
		public ArrayList<FlowBuy> packageLogList;
		public String monthFluxServiceContractStartDate;
		public String monthFluxServiceContractEndDate;
		public String today;
	}
}
