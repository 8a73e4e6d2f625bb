/*
 * Holds one repair order's details: record uid, order number, service type and name, user,
 * vehicle, service time, remark, lpno and channel code.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class getIRepairQRDetailBean extends OFBaseBean{

	public Detail detail;

	public static class Detail {

		public String recUid;

		public String orderNo;

		public String serviceType;

		public String serviceName;

		public String userId;

		public String vehicleId;

		public String serviceTime;

		public String remark;

		public String lpno;

		public String repairChannelCode;

	}

}
