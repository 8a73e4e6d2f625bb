package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class PoiDetailBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {

		/**
		 * Every field is a string; numbers and coordinates are not parsed here.
		 */
		public String detail;
		public String dataFrom;

		public String addressArea;
		// POI名称 必选 非空
		public String poiName;
		// POI类别 必选 非空
		public String categoryId;
		public String categoryName;
		// 经度 必选 非空
		public String longitude;
		// 纬度 必选 非空
		public String latitude;
		// 座机电话 可选 非空
		public String telephone;
		// 手机电话 可选 非空
		public String mobilephone;

		public String address;
		public String businessArea;
		public String businessScope;

		public String city;
		public String cityCode;
		// 邮箱 可选 非空
		public String email;
		// 传真 可选 非空
		public String fax;

		public String keywords;
		public String poiId;

		public String approveDesc;
		public String approveName;
		public String approveStatus;
		public String approveTime;
		public String createTime;

		public String legalPerson;
		public String licenseNo;
		public String updateTime;
		public String zipcode;
		public String serviceTimeStart;
		public String serviceTimeEnd;

		/**
		 * poi照片列表路径 可选,多个ULR使用半角分号分隔
		 */
		public String poiImg;

		/**
		 * logo图片地址 可选
		 */
		public String logo;
		/**
		 * 其他POI电话 可选 非空
		 */
		public String telephone2;
		public String displayName;
		public String serviceConsultant;
		/**
		 * 营业执照扫描件图片 可选
		 */
		public String licenseImg;

		public String website;
		/**
		 * Extra image fields are read separately from poiImg.
		 */
		public String poi_img2;
		public String poi_img3;
		public String poi_img4;
		public String poi_img5;

	}

}
