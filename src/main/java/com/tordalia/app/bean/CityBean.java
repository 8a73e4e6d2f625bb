/*
 * Data holder whose detail lists provinces, each with an id, name, displayOrder string and a
 * nested list of cities that carry the same three fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CityBean extends OFBaseBean {
	public static class CityInfo {
		public String cityName;
		public String cityId;
		public String displayOrder;
	}

	public static class ProvinceInfo {
		public String provinceName;
		public String provinceId;
		public String displayOrder;
		public ArrayList<CityInfo> cityList;
	}

	public static class Detail {
		public ArrayList<ProvinceInfo> provinceList;
	}

	public Detail detail;
}
