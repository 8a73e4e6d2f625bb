/*
 * Data holder for collected items. Its detail keeps two separate lists, goods and providers, and
 * each entry has an id, name, picture or logo and a status string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class AppMyCollectionBean extends OFBaseBean {
	public static class Provider {
		public String address;
		public String logo;
		public String name;
		public String phone;
		public String providerId;
		public String service;
		public String status;
	}

	public static class Goods {
		public String desc;
		public String goodsId;
		public String name;
		public String pic;
		public String price;
		public String status;
	}

	public static class Detail {
		public List<Goods> goods;
		public List<Provider> provider;
	}

	public Detail detail;
}
