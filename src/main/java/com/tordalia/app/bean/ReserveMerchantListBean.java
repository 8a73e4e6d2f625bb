package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

/**
 * 
 * 预约商家列表
 * 
 */
public class ReserveMerchantListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public List<ReserveMerchantListInfo> dataList;
	}

	/**
	 * A non-static inner class, so it can only be created through an enclosing
	 * ReserveMerchantListBean.
	 */
	public class ReserveMerchantListInfo {
		// 商家简介
		public String merchantDesc;
		// 商家名称
		public String merchantName;
		// 商家地址
		public String address;
		// 商家联系电话
		public String telephone;
		// 商家联系人
		public String contact;
		// 商家Email地址
		public String email;
		// 服务网点ID
		public String deptId;
		// 服务商家ID
		public String merchantId;
		// 服务商家部门名Id
		public String deptName;
		// 商品Id
		public String[] serviceList;
		// 商品名称
		public String[] serviceNames;
		// 商品积分
		public String[] servicePoints;
		// 商品评分
		public String evaluate;
		// 经度
		public String longitude;
		// 纬度
		public String latitude;
		// 收藏状态 是否已收藏
		public String collectStatus;
		// 是否支持主动服务
		public String isSupportActive;
		// 是否支持被动服务
		public String isSupportService;
		// 营业时间
		public String officeTime;
		// 商家LogoUrl
		public String logoUrl;
		// 距离当前车的位置的距离
		public String distance;
		
		//0不支持，1支持
		public String serviceStatus;
		// 第三方服务商列表
		public List<ThirdPartyService> thirdPartyServiceTypes;
	}

}
