/*
 * Carries one verifyCode string in detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetVerifyCodeBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String verifyCode;

	}
}
