/*
 * Holds one manager's id, name and phone number in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetClientManagerBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String managerId;
		public String name;
		public String phone;
	}
}
