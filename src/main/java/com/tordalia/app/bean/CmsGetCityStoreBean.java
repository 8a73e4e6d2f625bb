/*
 * Nests stores inside cities. detail.cityList holds each city's id and name, and every city's
 * storeList holds stores identified by carrier department and carrier ids.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CmsGetCityStoreBean extends OFBaseBean {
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
		public String carrierDeptId;
		public String carrierDeptName;
		public String carrierId;
	}
}
