/*
 * Holds a quote: request and business ids, plus two parts, BI and CI. Both parts share one type
 * with quote number, premium, tax, start and end date and hour, and per-kind fees.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class GetVehicleQuoteBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {

		public String quoteReqId;
		public String businessId;
		public BIandCI BI;
		public BIandCI CI;

	}

	public static class BIandCI {

		public String quoteNo;
		public String sumPremium;
		public String sumPayTax;
		public String startDate;
		public String startHour;
		public String endDate;
		public String endHour;
		public List<KindFeeList> kindFeeList;
	}

	/**
	 * Each kind entry keeps its code, amount, premium, amountList and isTouBao values as strings.
	 */
	public static class KindFeeList {

		public String kindCode;
		public String kindName;
		public String amount;
		public String premium;
		public String amountList;
		public String isTouBao;
		public String linkKindCode;
	}

	/**
	 * Carries a subset of KindFeeList's fields, without premium, amountList or linkKindCode.
	 */
	public static class KindList {

		public String kindName;
		public String amount;
		public String kindCode;
		public String isTouBao;

	}
}
