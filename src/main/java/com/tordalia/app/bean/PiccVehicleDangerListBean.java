/*
 * Holds one batch of vehicle danger records along with a list that pairs status codes with names;
 * onePageNum and every record value are kept as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class PiccVehicleDangerListBean extends OFBaseBean{

	public Detail detail;
	
	public static class Detail{
		public String onePageNum;
		public List<DataList> dataList;
		public List<StatusList> statusList;
	}
	
	/**
	 * One record holds the reporter and the user, the vehicle and brand, the location, the report,
	 * evaluation and compensation times, several picture fields, and the status, handling and
	 * abandon fields, all as strings.
	 */
	public static class DataList{
		public String isHurt;
		public String lpno;
		public String lossPartPic;
		public String productName;
		public String detail;
		public String userName;
		public String evaluateTime;
		public String vehicleId;
		public String userId;
		public String realName;
		public String impactPanoramaPic;
		public String reportTime;
		public String status;
		public String drivingLicensePic;
		public String piccType;
		public String brandName;
		public String reportName;
		public String lossEvaluaTime;
		public String isThree;
		public String impacPartPic;
		public String brandId;
		public String completeCompensationTime;
		public String statusName;
		public String address;
		public String productId;
		public String reportPhone;
		public String dataUpdateTime;
		public String sourceFrom;
		public String registrationPic;
		public String latitude;
		public String abandonReason;
		public String longitude;
		public String otherSideLossPartPic;
		public String piccId;
		public String abandonStatus;
		public String dangerId;
		public String handleStatus;
	}

	/**
	 * Pairs a status code with its display name, using the same two field names as DataList's
	 * status and statusName.
	 */
	public static class StatusList{
		public String status;
		public String statusName;
	}
}
