/*
 * Reuses FirstPageDataBean.GetVehicleRest as its detail, with restLicense and restNote.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetVehicleRestBean extends OFBaseBean {
	public FirstPageDataBean.GetVehicleRest detail;
}
