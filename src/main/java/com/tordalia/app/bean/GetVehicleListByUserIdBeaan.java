/*
 * Lists vehicles by id and plate number in detail.vehicleList. It matches
 * GetVehicleListByPromotionCodeBean field for field but is a separate type.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetVehicleListByUserIdBeaan extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<VehicleList> vehicleList;
	}

	public static class VehicleList {
		public String vehicleId;
		public String plateNo;

	}
}
