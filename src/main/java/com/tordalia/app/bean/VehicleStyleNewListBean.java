/*
 * Holds a detail list of style entries with id, name, transmission type and displacement, all as
 * string fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleStyleNewListBean extends OFBaseBean{
	
	public Detail detail;
	

	public static class Detail {
		public ArrayList<StyleInfo> dataList;
	}
	public static class StyleInfo {
		public String styleId;
		public String styleName;
		public String transmissionType;
		public String displacement;
		
	}

}
