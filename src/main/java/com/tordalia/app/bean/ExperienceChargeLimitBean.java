/*
 * Nests the values two levels deep, so callers read bean.detail.detail to reach the vehicle id and
 * the experience, gold and score strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class ExperienceChargeLimitBean extends OFBaseBean {
	public Detail1 detail;

	public static class Detail1 {
		public Detail2 detail;
	}

	public static class Detail2 {
		public String vehicleId;
		/**
		 * 当前经验值
		 */
		public String experienceValue;
		/**
		 * 当前金币
		 */
		public String gold;
		/**
		 * 积分
		 */
		public String score;
		/**
		 * 升级所需总经验值
		 */
		public String totalExperienceValue;
	}
}
