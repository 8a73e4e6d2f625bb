/*
 * Gathers four sections in one detail: vehicle rest, the last vehicle exam, the last price
 * assessment, and weather with a wash index. Its nested types are reused as the detail of
 * GetVehicleRestBean, GetLastVehicleExamV1Bean, GetLastVehiclePriceAssessBean and
 * GetWeatherAndWashIndexBean, so a change here changes those beans too.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class FirstPageDataBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public GetVehicleRest getVehicleRest;

		public GetLastVehicleExamV1 getLastVehicleExamV1;

		public GetLastVehiclePriceAssess getLastVehiclePriceAssess;

		public GetWeatherAndWashIndex getWeatherAndWashIndex;
	}

	public static class GetLastVehicleExamV1 {
		/**
		 * carbonEmission 碳排放
		 */
		public String carbonEmission;
		public String examResultType;
		public String examScore;
		public String examTime;
		public String maintain;
		/**
		 * note 上次体检描述
		 */
		public String note;
		/**
		 * 故障个数
		 */
		public String tCodeNum;
	}

	public static class GetLastVehiclePriceAssess {
		public String lastPriceAssess;
		/**
		 * This is the only numeric field in these sections, and it defaults to 0 when never set.
		 */
		public int lastPriceAssessResult;
		public String lastPriceAssessTime;
		public String note;
		public String star;
	}

	public static class GetVehicleRest {
		public String restLicense;
		public String restNote;
	}

	public static class GetWeatherAndWashIndex {
		public String city;
		/**
		 * today, tomorrow and afterTomorrow share the one Weather type.
		 */
		public Weather today;
		public Weather tomorrow;
		public Weather afterTomorrow;
	}

	public static class Weather {
		public String img;
		public String temp;
		public String weather;
		public String wind;
		public String washIndex;
	}
}
