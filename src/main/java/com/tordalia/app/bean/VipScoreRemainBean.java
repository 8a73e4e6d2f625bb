/*
 * Carries remaining score and gold amounts, both as strings, in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class VipScoreRemainBean extends OFBaseBean {

	public Detail detail;

	public class Detail {
		public String score;
		public String gold;

	}
}
