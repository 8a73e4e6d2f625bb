/*
 * Holds one payment order under detail: amounts and fee, seller and buyer emails, vehicle and
 * plate, package, status, trade number and contract end date, all as unparsed strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class OrderPaymentBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String sellerEmail;
		public String createTime;
		public String goodsAmount;
		public String active;
		public String payTarget;
		public String paymentSystem;
		public String subject;
		public String vehicleId;
		public String process;
		public String lpno;
		public String goodsNo;
		public String paymentStatus;
		public String trade_no;
		public String buyerEmail;
		public String remark;
		public String orderId;
		public String packageId;
		public String fee;
		public String serviceContractEndDate;
	}
}
