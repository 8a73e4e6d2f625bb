/*
 * Groups cities under letters in detail.letterList and adds a separate currentCity. It has the
 * same shape as CityTreeFirstLetterBean, plus that one extra field.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CityTreeByCurrentCityBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<ProvinceInfo> letterList;
		public CityInfo currentCity;
	}

	/**
	 * Each entry pairs one letter with the cities listed under it.
	 */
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
