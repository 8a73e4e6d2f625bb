/*
 * Holds a list of repair entries under detail.corpList; each entry has an icon, a name and a url
 * string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * @Description:车辆维修信息实体
 */

public class RepairBean extends OFBaseBean {
	
	public static class Repair {
		public String icon;
		public String name;
		public String url;
		
	}
	
	public static class Detail {
		public List<Repair> corpList;
	}
	
	public Detail detail;

}
