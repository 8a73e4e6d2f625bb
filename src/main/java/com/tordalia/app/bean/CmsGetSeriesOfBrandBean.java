/*
 * Lists series entries in detail.dataList. Each entry has an id, name, parent name, image, price
 * range, level, gallery count and displacements, all kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CmsGetSeriesOfBrandBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<SeriesInfo> dataList;
	}

	public static class SeriesInfo {
		public String parentName;
		public String id;
		public String name;
		public String imageUrl;
		public String priceRange;
		public String level;
		public String galleryCount;
		public String displacementList;
	}
}
