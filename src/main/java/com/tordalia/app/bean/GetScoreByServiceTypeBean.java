/*
 * Carries a single score, kept as a string, in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetScoreByServiceTypeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String score;
	}
}
