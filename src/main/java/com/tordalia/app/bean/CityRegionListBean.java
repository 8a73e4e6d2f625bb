/*
 * Holds regions as detail.dataList, each entry giving a region id, a region name and a note.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class CityRegionListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<DataList> dataList;
	}

	public static class DataList {
		public String note;
		public String regionId;
		public String regionName;
	}

}
