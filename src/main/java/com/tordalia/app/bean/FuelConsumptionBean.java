/*
 * Carries one month of driving and fuel statistics. It covers duration, mileage, fuel used and
 * cost, average speed, counts of sharp driving events, and comparison rates, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class FuelConsumptionBean extends OFBaseBean {

	public Detail detail;

	/**
	 * Every value is a string, so any arithmetic or comparison needs parsing first, and a null
	 * field has nothing to parse.
	 */
	public static class Detail {

		/**
		 * 本月运行时长
		 */
		public String monthDuration;
		/**
		 * 本月运行里程
		 */
		public String monthMile;
		/**
		 * 本月消耗汽油量
		 */
		public String monthFuel;
		/**
		 * 本月汽油费用
		 */
		public String monthFuelCost;
		/**
		 * 设置油价
		 */
		public String fuelPrice;
		/**
		 * 综合百公里油耗
		 */
		public String comprehensiveFuelConsumption;
		/**
		 * 同型号车百公里油耗
		 */
		public String sameVehicleFuelConsumption;
		/**
		 * 本月平均车速
		 */
		public String monthSpeed;

		/**
		 * 急加速次数
		 */
		public String rapidAccNum;

		/**
		 * 急减速次数
		 */
		public String rapidDecNum;

		/**
		 * 转弯次数
		 */
		public String turnNum;

		/**
		 * 刹车次数
		 */
		public String brakeNum;
		/** 月油耗 */
		public String monthFuelConsumption;

		/** 当前里程 */
		public String currentMiles;
		/** 打败同款车辆 */
		public String defeatSameStyleRate;

		/** 打败同排量车辆 */
		public String defeatSameDisplRate;

	}
}
