/*
 * Lists rental vehicles in brief: name, colour, displacement, department, daily price, recUid and
 * a single picUrl string, where RentVehicleInfoBean holds a picUrl array.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * 
 * 车辆列表页面
 * 
 */
public class RentVehicleListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<Info> vehicleList;
	}

	public static class Info {
		public String productName;
		public String color;
		public String engineDisplacement;
		public String picUrl;
		public String recUid;
		public String deptName;
		public String dailyRentPrice;
	}

}
