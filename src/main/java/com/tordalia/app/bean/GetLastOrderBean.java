/*
 * Holds one order record: vehicle, reserve, provider and user ids, insert and update times, a push
 * status, and an H5Url string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetLastOrderBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String vehicleId;
		public String reserveId;
		public String providerId;
		public String insertTime;
		public String userId;

		public String pushOrderStatus;
		public String updateTime;
		public String H5Url;
	}
}
