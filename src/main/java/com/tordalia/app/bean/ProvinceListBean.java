/*
 * Holds a flat province list; each entry has ProviceCityRegionListBean.ProvinceList's fields
 * except cityList.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class ProvinceListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<ProvinceList> provinceList;
	}

	/**
	 * DisplayOrder is a string, so comparing it as text puts "10" before "2".
	 */
	public static class ProvinceList {
		/**
		 * provinceId
		 */
		public String provinceId;
		/**
		 * Note
		 */
		public String Note;
		/**
		 * provinceName
		 */
		public String provinceName;
		/**
		 * DisplayOrder
		 */
		public String DisplayOrder;
	}
}
