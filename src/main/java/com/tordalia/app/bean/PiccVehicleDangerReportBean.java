/*
 * Holds only a dangerId string under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class PiccVehicleDangerReportBean extends OFBaseBean{
	public Detail detail;

	public static class Detail{
		public String dangerId;
	}
}
