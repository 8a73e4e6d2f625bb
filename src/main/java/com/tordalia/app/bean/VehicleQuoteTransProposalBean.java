/*
 * Carries one business id in a nested detail object.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VehicleQuoteTransProposalBean extends OFBaseBean {
	public Detail detail;

	public class Detail {
		public String businessId;
	}
}
