/*
 * Carries a single switch value as a string in detail.switchVal.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class DrivingRecordSwitchBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String switchVal;
	}
}
