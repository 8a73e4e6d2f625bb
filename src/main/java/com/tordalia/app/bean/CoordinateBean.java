/*
 * Wraps a list of coordinates in detail.coordinate and gives indexed access to them through
 * getLoc.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class CoordinateBean extends OFBaseBean {
	public Detail detail;

	/**
	 * Returns null when detail or its list is null, or when index is not below the list size. With
	 * two entries, getLoc(1) gives the second Loc and getLoc(2) gives null.
	 */
	public Loc getLoc(int index) {
		if (detail != null && detail.coordinate != null && detail.coordinate.size() > index) {
			return detail.coordinate.get(index);
		}
		return null;
	}

	public static class Detail {
		public ArrayList<Loc> coordinate;
	}

	public static class Loc {
		public double longitude;
		public double latitude;

		public String fromCoordinate;

		/**
		 * Takes latitude first and longitude second, the reverse of the field order.
		 * fromCoordinate stays null here.
		 */
		public Loc(double latitude, double longitude) {
			this.longitude = longitude;
			this.latitude = latitude;
		}

		public Loc(double latitude, double longitude, String fromCoordinate) {
			this.longitude = longitude;
			this.latitude = latitude;
			this.fromCoordinate = fromCoordinate;
		}

	}

}
