/*
 * Carries a single vehicleId string in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class MemberCheckBean extends OFBaseBean {
	public Detail detail;
	
	public static class Detail {
		public String vehicleId;
	}
}
