package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenObjFluxServiceContract: the flux contract of a vehicle and this month's use.
 */
public class FluxServiceContractEntity extends SuperInfo {
	public Detail detail;

	public static class Detail {
		public String fluxServiceContract;
		public String monthFluxServiceContractStartDate;
		public String monthFluxServiceContractEndDate;
		/**
		 * Amounts are strings; parse them before computing, e.g. comparing usedFlux with maxFlux.
		 */
		public String maxFlux;
		public String usedFlux;
		public String remainderFlux;
	}
}
