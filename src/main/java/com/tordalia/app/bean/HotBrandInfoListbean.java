/*
 * Lists brands in detail.dataList, each with an id, name, logo path and sort tag. Both nested
 * classes are inner classes, so each instance needs an enclosing bean.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class HotBrandInfoListbean extends OFBaseBean {

	public HotBrandInfoList detail;

	public class HotBrandInfoList {

		public List<HotBrandInfo> dataList;

	}

	public class HotBrandInfo {

		public String id;
		public String name;
		public String logoPath;
		public String sortTag;
	}

}
