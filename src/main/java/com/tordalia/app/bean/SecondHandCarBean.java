package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class SecondHandCarBean extends OFBaseBean {

	/**
	 * Used both for one car's details and for the list of cars in vehicleList.
	 */
	public Detail detail;

	public static class Detail {
		public String transmissionType;//变速箱类型,AT 自动挡  MT 手动挡
		/**
		 * Full list of pictures for the detail view.
		 */
		public String [] picUrl;
		public String fuelType;//燃料类型,柴油/汽油;
		public String productName;
		public String age;
		public String cityName;//上牌地
		public String mobilephone;//联系人电话
		public String displacement;//排量
		
		public String innerColor;//内饰颜色
		public String vehicleDesc;//车况说明
		/**
		 * Mileage as display text, in units of ten thousand kilometres.
		 */
		public String distanceRun;//行驶里程：xx万公里list
		public String color;//颜色
		public String licenseDate;//上牌时间：04 2001
		public String producingArea;//产地
		/**
		 * Free-text dates, for example 2015.10, which are not parsed.
		 */
		public String producingDate;//生产日期,2015.10, 2016.03
		public String source;//来源
		public String recUid;//车辆id
		public String deptId;//第三方部门Id
		public String publishTime;//发布时间
		public String marketPrice;//市场价格
		public String price;//总价格
		public String driveType;//驱动类型,前驱；四驱等
		public ArrayList<SecondHandCar> vehicleList;// 车辆列表
	}


	public static class SecondHandCar {
		public String transmissionType;
		public String age;// 车龄
		/**
		 * A list item carries one main picture, plus up to three more in picUrl1 to picUrl3.
		 */
		public String picUrl;// 车图（一张）

		public String fuelType;// 燃料类型
		public String cityName;// 上牌地
		public String displacement;// 排量

		public String recUid;// 车辆id
		public String color;// 车辆颜色
		public String distanceRun;// 行驶里程：xx万公里
		public String driveType;//驱动类型
		public String licenseDate;// 上牌时间
		public String price;// 车的售价
		public String marketPrice;
		public String mobilephone;// 联系人电话
		public String producingDate;//生产日期
		public String productName;// 车名
		public String producingArea;
		public String publishTime;//发布时间
		public String innerColor;
		
		public String picUrl1;
		public String picUrl2;
		public String picUrl3;
		
	}
	
}
