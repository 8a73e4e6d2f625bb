/*
 * Lists vehicles in detail.vehicleList, each with a vehicle id and plate number. It has the same
 * shape as GetVehicleListByUserIdBeaan.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetVehicleListByPromotionCodeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<VehicleList> vehicleList;
	}

	public static class VehicleList {
		public String vehicleId;
		public String plateNo;

	}
}
