/*
 * Lists cities grouped by letter. detail.letterList holds one entry per letter, and each entry's
 * cityList holds cities with id, name, province and display order.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CityTreeFirstLetterBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<ProvinceInfo> letterList;
	}

	public static class ProvinceInfo {
		public ArrayList<CityInfo> cityList;
		public String letter;
	}

	public static class CityInfo {
		public String cityId;
		public String displayOrder;
		public String cityName;
		public String provinceId;
	}
}
