/*
 * Holds a city list under detail.cityList, each city carrying its id, name, province link, display
 * order and coordinates, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class CityListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<CityList> cityList;
	}

	public static class CityList {
		public String cityId;
		public String cityName;
		public String DisplayOrder;
		public String provinceId;
		public String provinceCapital;
		public String longitude;
		public String Note;
		public String latitude;
	}
}
