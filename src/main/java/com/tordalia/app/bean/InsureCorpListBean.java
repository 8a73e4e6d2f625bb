/*
 * Lists insurers in detail.corpList, each with a name, an icon and a URL. Unlike
 * InsuranceCorpListBean, it has no id field.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class InsureCorpListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public List<Insure> corpList;
	}

	public static class Insure {
		public String insureIcon;
		public String insureUrl;
		public String name;
	}

}
