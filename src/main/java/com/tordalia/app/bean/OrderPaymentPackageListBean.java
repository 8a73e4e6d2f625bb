/*
 * Gives a pay target and its name together with two lists: packages, each with a price, a period
 * amount and a contract end date, and sellers, each with an id and a system string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class OrderPaymentPackageListBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String payTargetName;
		public String payTarget;
		public ArrayList<PackageInfo> packageList;
		public ArrayList<SellerInfo> sellerList;
	}

	public static class PackageInfo {
		public String orderContractEndDate;
		public String price;
		public String packageName;
		public String packageId;
		public String servicePeriodAmount;
	}

	public static class SellerInfo {
		public String sellerId;
		public String system;
	}

}
