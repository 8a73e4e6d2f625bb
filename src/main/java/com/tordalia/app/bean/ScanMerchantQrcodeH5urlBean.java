/*
 * Holds a single url string under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class ScanMerchantQrcodeH5urlBean extends OFBaseBean {

	public static class Detail {
		public String url;
	}
	public Detail detail;
}
