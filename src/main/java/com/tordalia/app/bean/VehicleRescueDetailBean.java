/*
 * Carries a rescue status code and the booked rescue time in a nested detail object.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehicleRescueDetailBean extends OFBaseBean{
	public Detail detail;
	public static class Detail {
	
		public int status;
		//预约救援时间
		public String rescueTime;
	}

}
