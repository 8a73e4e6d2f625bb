/*
 * Keeps the inputs of a past violation query: engine number, VIN, city id and name, and plate
 * number.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * 
 * 车辆违章查询历史记录 实体
 * 
 */
public class PeccOperRecordBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String engineNumber;
		public String vin;
		public String cityId;
		public String cityName;
		public String lpno;
	}

}
