/*
 * Holds a detail list of search results, each giving a vehicle's owner, plate, position, speed,
 * heading and online status.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class searchVehicle4CheXingZhe extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<SearchRes> objList;

	}

	public static class SearchRes {
		public String mobile;// 手机号
		public String picture;// 头像
		public String lpno;// 车牌号
		public String userId;
		public float speed;// 速度
		public int direction;// 方向
		public double longitude;// 经度
		public double latitude;// 纬度
		public int onlineStatus;// 在线离线状态
		public String objId;// 车id
		public String serviceTypeId;// 服务类型id
		public String idName;
		public String userName;// 车主姓名

		/**
		 * Returns the lpno value, so lists that render items via toString show the plate number.
		 */
		@Override
		public String toString() {
			return lpno;
		}
	}
}
