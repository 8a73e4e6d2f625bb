package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

/**
 * 
 * 车辆违章查询结果
 * 
 */
@Deprecated
public class PeccResultsBean extends OFBaseBean {

	/**
	 * 要显示的信息
	 */
	public ArrayList<TicketsBean> tickets;

	/**
	 * One violation; only when, where and why are set by the constructor, and the other fields are
	 * filled in later.
	 */
	public static class TicketsBean {
		/**
		 * 违法时间
		 */
		public String when;
		/**
		 * 违法地点
		 */
		public String where;
		/**
		 * 违法原因，描述和具体原因码
		 */
		public String why;

		/**
		 * 非服务器获取
		 */
		public String fines;

		/**
		 * 非服务器获取
		 */
		public String points;

		/**
		 * 非服务器获取
		 */
		public String ticketNo;

		/**
		 * 服务器获取
		 */
		public String apiId;
		/**
		 * 服务器获取
		 */
		public String code;// 第几次

		/**
		 * 构造函数
		 * 
		 * @param when
		 *            违法时间
		 * @param where
		 *            违法地点
		 * @param why
		 *            违法原因，描述和具体原因码
		 */
		public TicketsBean(String when, String where, String why) {
			// Fields are stored exactly as passed, and null values are accepted.
			this.when = when;
			this.where = where;
			this.why = why;
		}
	}
}
