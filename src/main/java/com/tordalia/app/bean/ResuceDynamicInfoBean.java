/*
 * Holds a rescue's progress: request, start and arrival time strings, rescue and user coordinates
 * as doubles, and direction, distance, speed, rescueVehicleId and note.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * @Description:救援动态信息实体
 */

public class ResuceDynamicInfoBean extends OFBaseBean {

	public Detail detail;


	public static class Detail {
		/** 救援请求时间 */
		public String applyTime;
		/**
		 * 救援出发时间 下面4个字段都是服务器不处理根据请求时间格式化后直接返回客户端的字符串
		 */
		public String rescueStartTime;
		/**
		 * 车子到达指定门店时间
		 */
		public String reachTime;

		/**
		 * These are primitive doubles, so an unset coordinate reads 0.0 rather than null and can't
		 * be told apart from a real zero.
		 */
		public double resuceLatitude;
		public double resuceLongitude;
		/**
		 * 救援方向
		 */
		public String resuceDirection;

		public double userLatitude;
		public double userLongitude;

		/**
		 * 救援车 距离 用户的 距离
		 */
		public String distance;

		/**
		 * 救援车车速(Km/h)
		 */
		public String speed;
		/**
		 * rescueVehicleId=null只显示距离和时间
		 */
		public String rescueVehicleId;

		/**
		 * 预计到达时间 分钟
		 */
		public String note;

	}

}
