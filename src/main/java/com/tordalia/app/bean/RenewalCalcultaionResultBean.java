/*
 * Holds an insurance renewal calculation: a compulsory premium string and three groups, base,
 * non-compensation and addition. Options with several choices use ArrayMeta, and single ones use a
 * plain string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 
 * 车辆续保计算结果
 * 
 */
public class RenewalCalcultaionResultBean extends OFBaseBean {

	/**
	 * Puts column titles in meta and rows of values in value, indexed value[row][column]; nothing
	 * here checks a row's length against meta's length.
	 */
	public static class ArrayMeta {
		public String[] meta;
		public String[][] value; // 返回值如100000、1比例免赔率、2比例不免赔率
	}

	// 附加
	public static class AdditionInsurance {
		public String combustion;
		public String stopLoss;
		public String wadingLoss;
		/**
		 * bodyScratch and riskOfBreakage also appear in BaseInsurance with the same ArrayMeta
		 * type.
		 */
		public ArrayMeta bodyScratch;
		public ArrayMeta riskOfBreakage;
	}
	
	public static class NonCompensationInsurance{
		public String vehicleLossNonComp; // 返回值为无不计免赔、
		public String thirdPartyLiabilityNonComp; // 返回值为无不计免赔、
		public String additionInsuranceNonComp;
		public String againstTheftNonComp;
		public String driverSeatRiskNonComp;
		public String passengerSeatRiskNonComp;
	}
	public static class BaseInsurance{
		public String vehicleLoss; 
		public ArrayMeta thirdPartyLiability;
		public ArrayMeta bodyScratch;
		public ArrayMeta riskOfBreakage;
		public String againstTheft;
		public ArrayMeta driverSeatRisk;
		public ArrayMeta passengerSeatRisk;
	}
	public static class Detail{
		public String compulInsurance;
		public BaseInsurance baseInsurance;
		public NonCompensationInsurance nonCompensationInsurance;
		public AdditionInsurance additionInsurance;
	}
	
	public Detail detail;
}
