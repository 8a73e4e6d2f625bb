/*
 * Lists vehicles under detail.objList. Numeric fields hold position, speed, direction, the alarm
 * flag, online status and objType, and strings hold the plate, the people, the department, the
 * service type and the location names.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * 
 * 曾用设备历史查询
 * 
 */
public class SearchVehicleListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<SearchRes> objList;
	}

	public static class SearchRes {
		public double latitude;
		public int hasAlarmMsg;
		public String idName;
		public String hasExtStatus;
		public String offlineTime;
		public String corpName;
		public int direction;
		public float speed;
		public String productName;
		public int onlineStatus;
		public String objId;
		public double longitude;
		public String color;
		public String city;
		public String province;
		public String lpno;
		public String serviceTypeDesc;
		public String curUser;// 车辆对应的负责人userName
		/**
		 * objType is an int but isOwner is a String, though both take the same 0/1 values, so
		 * compare one with 0 and the other with "0".
		 */
		public int objType;// 0否，1是
		public String driverTelephone;
		public String userName;
		public String isOwner;// 0否，1是
		public String driverName;
		public String depName;
		public String depId;
		public String driverId;
		public String picture;
		public String serviceType;
		public String serviceTypeId;
		public String displacement;
	}

}
