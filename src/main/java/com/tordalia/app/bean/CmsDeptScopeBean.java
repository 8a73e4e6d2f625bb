/*
 * Carries two scope strings in detail, one for activities and one for cars on sale.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class CmsDeptScopeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String activityScope;
		public String carsOnsaleScope;

	}
}
