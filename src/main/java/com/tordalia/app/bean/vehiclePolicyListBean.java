/*
 * Holds a detail list of insured vehicles, each with policy number, plate, vehicle id, risk code,
 * start and end date and hour, and a validity flag, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**************保险车辆信息bean************/
public class vehiclePolicyListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<DataList> dataList;
	}

	public static class DataList {
		public String policyNo;//保单号
		public String lpno;//车牌号
		public String vehicleId;//车辆id
		public String riskCode;// 险种
		
		public String startDate;//保险开始日期
		public String startHour;//保险开始小时
		public String endDate;//保险结束日期
		public String endHour;//保险结束小时
		public String isValid;//保险是否有效
	}

}
