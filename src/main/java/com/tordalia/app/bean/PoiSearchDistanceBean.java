/*
 * Holds POI search results in detail.POIArray plus a top-level url; here the coordinates are
 * doubles and isVendor is an int, while the other fields are strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class PoiSearchDistanceBean extends OFBaseBean {
	
	public Detail detail;
	public String url;

	public static class Detail {

		public List<PoiData> POIArray;

	}

	public static class PoiData {
		
		/**
		 * 地址
		 */
		public String address;

		/**
		 * logoUrl
		 */
		public String logoPic;
		
		/**
		 * 详细描述
		 */
		public String detail;
		/**
		 * 类型ID
		 */
		public String category;

		public String categoryName;
		/**
		 * 纬度
		 */
		public double latitude;

		/**
		 * 经度
		 */
		public double longitude;

		/**
		 * 名称
		 */
		public String name;

		/**
		 * POICode
		 */
		public String poiId;

		/**
		 * 电话
		 */
		public String telephone;

		/**
		 * website
		 */
		public String website;
		
		/**poi是否加V 0不加V  1加V*/
		public int isVendor;
		
		public String displayTip;
		
		/**
		 * distance is text, not a number, so ordering results by it needs a parse first.
		 */
		public String distance;
	}
	
}
