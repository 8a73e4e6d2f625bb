/*
 * Carries a promotion code and a hasPromoted string in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetPromotionCodeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String hasPromoted;
		public String promotionCode;
	}
}
