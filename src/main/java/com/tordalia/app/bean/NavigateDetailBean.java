/*
 * Describes a navigation request as start and end coordinates, an address and a status code, all
 * kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class NavigateDetailBean extends OFBaseBean {
	public NavigateFromToBean detail;
	public class NavigateFromToBean {
		public String fromLon;
		public String fromLat;
		public String toLon;
		public String toLat;
		public String address;
		public String status;//(0:尚未处理 1:已拒绝了本次导航 2:已同意处理本次导航且正在导航中) 
	}
}
