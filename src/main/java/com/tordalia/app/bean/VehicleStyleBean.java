/*
 * Holds a detail list of vehicle styles, each with id, name, transmission type and displacement
 * kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class VehicleStyleBean extends OFBaseBean {
	public Detail detail;
	public static class Detail {
		public ArrayList<VehicleStyle> dataList;
	}
	public static class VehicleStyle {
		public String styleId;
		public String styleName;
		public String transmissionType;
		public String displacement;
	}
}
