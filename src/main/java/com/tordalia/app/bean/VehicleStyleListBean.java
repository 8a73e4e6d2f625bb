/*
 * Holds a detail list of vehicle styles with id, name, transmission type and displacement.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehicleStyleListBean extends OFBaseBean {
	public VehicleStyleList detail;
	public static class VehicleStyleList {
		public List<VehicleStyle> styleList;
	}

	public static class VehicleStyle {
		public String styleId;
		public String styleName;
		public String transmissionType;
		public String displacement;

		/**
		 * Returns only the style name, so anything that renders items through toString shows that
		 * name.
		 */
		@Override
		public String toString() {
			return styleName;
		}
	}
}
