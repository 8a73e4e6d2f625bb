/*
 * Holds one rental vehicle's details: daily and monthly prices, overtime and over-mileage prices,
 * deposit, specs, city, department, contact phone and an array of picture URLs.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 
 * 车辆信息页面
 * 
 */
public class RentVehicleInfoBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String timeoutPrice;
		public String mileoutPrice;
		public String[] picUrl;
		public String vehicleDesc;
		public String deptName;
		public String engineDisplacement;
		public String driveMode;
		public String color;
		public String cityName;
		public String monthRentPrice;
		public String transmissionType;
		public String mobilephone;
		public String dailyRentPrice;
		public String deposit;
	}

}
