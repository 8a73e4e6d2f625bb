/*
 * Holds a loan result: the same four fees as PaidInFullBean.Detail, a first payment, and two
 * repayment schedules, one equal and one decreasing, with every amount as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 
 * 贷款结果界面度
 * 
 */
public class PaidInLoanBean extends OFBaseBean {
	public Detail detail;

	public static class EqualInstalment {
		public String loanCost; // 贷款成本
		public String loanAndInterest; // 贷款和利息
		public String allInterest; // 利息合计
		public String costPerMonth; // 每月支付
		public String loanMonths; // 贷款月数
	}

	/**
	 * Differs from EqualInstalment by giving a first-month payment and a monthly decrease instead
	 * of one fixed monthly cost.
	 */
	public static class DecreaseInstalment {
		public String loanCost; // 贷款成本
		public String loanAndInterest; // 贷款和利息
		public String allInterest; // 利息合计
		public String decCostPerMonth; // 每月递减额
		public String firstMonthCost; // 首月付款
		public String loanMonths;  // 贷款月数
	}

	public static class Detail {
		public String compulInsurance;
		public String commerInsurance;
		public String purchaseTax;
		public String lpnoFee;

		public String firstCost; // 首次付款
		public EqualInstalment equalInstalment;// 等额本金
		public String equaAllCost; // 等额本金
		public DecreaseInstalment decreaseInstalment; // 递减方式
	}
}
