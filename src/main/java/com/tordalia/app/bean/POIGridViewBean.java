/*
 * Holds grid entries under detail.dataList; each entry has a category id, a recdId, an image URL
 * and a name, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class POIGridViewBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail{
		public ArrayList<PoiGridData> dataList;
	}
	
	public static class PoiGridData{
		public String categoryId;
		public String recdId;
		public String imageURL;
		public String name;
	}
}
