/*
 * Holds violation query results as an item list plus queryTime; each item gives points, date,
 * description, money, number and address as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * 
 * 车辆违章查询结果
 * 
 */
public class PeccQueryBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<PeccQueryItem> dataList;
		public String queryTime;
	}

	public static class PeccQueryItem {
		public String point;
		public String date;
		/**
		 * This String field is the item's own text and is unrelated to the bean's detail object.
		 */
		public String detail;
		public String money;
		public String num;
		public String address;
	}
}
