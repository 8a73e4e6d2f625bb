/*
 * Carries one quote request id in a nested detail object.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehicleQuoteBean extends OFBaseBean {
	public Detail detail;

	public class Detail {
		public String quoteReqId;
	}
}
