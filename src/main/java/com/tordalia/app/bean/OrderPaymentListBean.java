/*
 * Holds a list of payment orders under detail.orderList; each OrderPaymentInfo has the same
 * nineteen string fields as OrderPaymentBean.Detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class OrderPaymentListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public ArrayList<OrderPaymentInfo> orderList;
	}

	/**
	 * This is a separate type from OrderPaymentBean.Detail even though the fields are equal, so
	 * one can't stand in for the other. A field added to one stays missing from the other.
	 */
	public static class OrderPaymentInfo {
		public String active;
		public String payTarget;
		public String vehicleId;
		public String process;
		public String lpno;
		public String goodsNo;
		public String remark;
		public String sellerEmail;
		public String createTime;
		public String goodsAmount;
		public String paymentSystem;
		public String subject;
		public String paymentStatus;
		public String trade_no;
		public String buyerEmail;
		public String orderId;
		public String packageId;
		public String fee;
		public String serviceContractEndDate;
	}

}
