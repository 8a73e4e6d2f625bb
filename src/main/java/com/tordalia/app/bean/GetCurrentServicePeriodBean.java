/*
 * Holds contract start and end dates, a guarantee period and end date, and a service period with
 * its type, all as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetCurrentServicePeriodBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String guaranteePeriod;
		public String contractEndDate;
		public String contractStartDate;

		public String servicePeriod;
		public String servicePeriodType;

		public String guaranteeEndDate;
	}
}
