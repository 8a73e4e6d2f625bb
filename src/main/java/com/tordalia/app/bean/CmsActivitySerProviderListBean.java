/*
 * Holds service providers in detail.dataList, each given as an id and a name.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class CmsActivitySerProviderListBean extends OFBaseBean {
	public Detail detail;

	/**
	 * Detail is an inner, non-static class, so creating one needs an enclosing bean instance.
	 */
	public class Detail {
		public List<DataList> dataList;
	}

	public static class DataList {
		public String serviceProviderId;
		public String serviceProviderName;

	}
}
