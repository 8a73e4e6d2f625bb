/*
 * Holds a full-payment result: compulsory and commercial insurance, purchase tax, plate fee and
 * the total allCost, each as text.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 
 * 全款结果界面
 * 
 */
public class PaidInFullBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String compulInsurance;
		public String commerInsurance;
		public String purchaseTax;
		public String lpnoFee;
		public String allCost;// 全款合计
	}

}
