/*
 * Data holder for an activity or news item. Its detail carries the title, dates, store and
 * integral fields, a list of InfoContent body blocks and a dataList of BrandsNews summaries. Every
 * value is kept as a string, including flags and sizes.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class ActivityInfoBean extends OFBaseBean 
{
	/**
	 * Summary of one related news entry; isBanner and isBigImg are string flags, and imgUrl and
	 * smallImgUrl are two separate image links.
	 */
	public static class BrandsNews 
	{
		public String carrierDeptName;
		public String categoryId;
		public String expireTime;
		public String imgUrl;
		public String infoId;
		public String infoStatus;
		public String infoTitle;
		public String isBanner;
		public String isBigImg;
		public String moduleId;
		public String msgId;
		public String newsId;
		public String publishTime;
		public String smallImgUrl;
		public String storeId;
		public String storeName;
		public String title;
	}
	
	public static class Detail 
	{
		public String carrierDepteName;
		public ArrayList<BrandsNews> dataList;
		public String endDate;
		public ArrayList<InfoContent> infoContent;
		public String infoTitle;
		public String infoUrl;
		public String integralOper;
		public String needIntegral;
		public String preorderStatus;
		public String publishTime;
		public String reserveId;
		public String startDate;
		public String storeName;
		public String title;
	}
	/**
	 * One body block typed by contentType; the image width and height are strings that callers
	 * must parse.
	 */
	public static class InfoContent
	{
		public String contentString;
		public String contentType;
		public String imgHeight;
		public String imgWidth;
	}
	public Detail detail;
}
