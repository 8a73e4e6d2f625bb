/*
 * Holds exchange records split into goods and services, each with cost, status, address and
 * evaluation fields. Detail.isNull tests whether both lists are empty.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class ExchangeListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Goods> goods;
		public List<Service> service;

		/**
		 * Returns true only when both lists are null or empty. One goods entry with a null service
		 * list gives false, while an empty goods list with a null service list gives true.
		 */
		public boolean isNull() {
			return (goods == null || goods.size() == 0) && (service == null || service.size() == 0);
		}
	}

	public static class Goods {
		public String cost;
		public String goodsDesc;
		public String mailNo;
		public String recordTime;
		public String pic;
		public String goodsId;
		public String status;
		public String exchangeId;
		public String address;
		public String mailStyle;
		public String goodsName;

		public String evaluate;
		public String isCollected;
		public String evalScore;
	}

	public static class Service {
		public String cost;
		public String providerName;
		public String logo;
		public String providerId;
		public String status;
		public String address;
		public String desc;
		public String serviceId;
		public String lg;
		public String la;
		public String serviceName;
		public String reserveTime;
		public String phone;

		public String evaluate;
		public String isCollected;
		public String evalScore;
		public String score;
	}
}
