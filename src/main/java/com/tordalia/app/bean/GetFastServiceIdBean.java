/*
 * Carries one fastServiceId string. Detail is an inner class, so it needs an enclosing bean.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetFastServiceIdBean extends OFBaseBean {
	public Detail detail;

	public class Detail {
		public String fastServiceId;
	}
}
