/*
 * Carries news and info items in detail.dataList. Each NewInfo holds ids, titles, states, publish,
 * expire and end times, store and brand data, and image URLs as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class CmsHomePage4ztBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<NewInfo> dataList;
	}

	/**
	 * Only NewInfo is Serializable, so items can be stored or passed on without their Detail. Its
	 * fixed serialVersionUID must stay the same for earlier serialized items to load back.
	 */
	public static class NewInfo implements Serializable {
		private static final long serialVersionUID = -8284827086214778163L;
		public String newsType;
		public String expireTime;
		public String title;
		public String vspId;
		public String newsId;
		public String storeName;
		public String infoId;
		public String newsState;
		public String publishTime;
		public String infoTitle;
		public String endTime;
		public String infoStatus;

		public String carrierDeptName;
		public String brandId;
		public String infoTypeId;
		public String isBanner;
		public String imgUrl;
		public String largeImgUrl;
	}

}
