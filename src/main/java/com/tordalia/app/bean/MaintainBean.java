/*
 * Holds a plate and current mileage, plus maintenance entries. Each entry has days and miles left,
 * a vendor, a maintenance item and the last maintenance item, with package details and notes.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class MaintainBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String lpno;
		public String currentMiles;
		public ArrayList<Maintain> vehicleList;
	}

	public static class Maintain {
		public String maintainMilesLeft;
		public MaintainItem maintainItem;
		public String vendorName;
		public String maintainDaysLeft;
		public LastMaintainItem lastMaintainItem;
	}

	public static class MaintainItem {
		public ArrayList<String> packageDetail;
		public String note;
	}

	/**
	 * Has the same fields as MaintainItem but is a separate type, so the two cannot be assigned to
	 * each other.
	 */
	public static class LastMaintainItem {
		public ArrayList<String> packageDetail;
		public String note;
	}

}
