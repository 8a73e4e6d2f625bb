/*
 * Lists service types, each with a name, type, points, times limit, interval in days, online
 * percent and isUserWeixinCard, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class ProviderServiceTypeListBean extends OFBaseBean{
	
	public Detail detail;
	
	public static class Detail{
		public List<DataList> dataList;
	}
	public static class DataList{
		public String isUserWeixinCard;
		public String intervalDay;
		public String serviceName;
		public String serviceType;
		public String timesLimit;
		public String points;
		public String onlinePercent;
	}

}
