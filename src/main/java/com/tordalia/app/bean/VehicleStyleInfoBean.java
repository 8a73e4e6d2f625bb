/*
 * Holds a detail list of styles with year, name, id and price fields, all kept as strings,
 * including the price figures.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleStyleInfoBean extends OFBaseBean {
	public Detail detail;
	public static class Style {
		public String styleYear;
		public String styleName;
		public String styleId;
		public String priceRange;
		public String recommondPrice;
		public String merchantPrice;
	}
	
	public static class Detail {
		public ArrayList<Style> dataList;
	}

}
