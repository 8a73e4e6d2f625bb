/*
 * Holds a registration result: a tip, objId and userId, and a Register record of the owner and
 * vehicle with plate, VIN, engine number, brand, product, fuel, transmission, displacement, colour
 * and distance run.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class RegisterBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public Register register;
		public String tip;
		public String objId;
		public String userId;
	}

	public static class Register {
		public String idName;
		public String fuelType;
		public String displacement;
		public String brandName;
		public String ownerTelephone;
		public String engineNumber;
		public String vehicleColor;
		public String vin;
		public String productId;
		public String productName;

		public String ownerName;
		public String transmissionType;
		public String brandId;
		public String distanceRun;
		public String licensePlateNo;
	}
}
