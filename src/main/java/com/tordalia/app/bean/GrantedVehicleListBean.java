/*
 * Lists vehicles in detail.vehicleList with plate, product, owner and user data, plus status,
 * speed, direction and position.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GrantedVehicleListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<GrantedVehicle> vehicleList;
	}

	public static class GrantedVehicle {

		public String lpno;
		public String picture;
		public String productName;
		public String color;
		public String corpName;
		public String curUserPhone;
		/**
		 * The int and double fields default to 0 when never set, so 0 cannot be told apart from a
		 * missing value.
		 */
		public int isOwner;
		public int ispublic;
		public int onlineStatus;
		public String objId;
		public String curUser;
		public String serviceTypeDesc;
		public int objType;
		public String distance;

		public int direction;
		public String speed;
		public double latitude;
		public double longitude;

		public String idName;
		
		public int posMethod;
	}
}
