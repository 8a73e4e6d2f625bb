/*
 * Nests stores inside cities. Each city in detail.cityList has an id, a name and a storeList,
 * whose stores carry a name, an id, and rescue, sale and service phone numbers.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetCityStoreListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<City> cityList;
	}

	public static class City {
		public String cityId;
		public String cityName;
		public ArrayList<Store> storeList;
	}

	public static class Store {
		public String storeName;
		public String storeId;

		public String rescuePhone;
		public String salePhone;
		public String servicePhone;
	}
}
