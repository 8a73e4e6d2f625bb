/*
 * Reuses FirstPageDataBean.GetLastVehiclePriceAssess as its detail and shares that type's fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetLastVehiclePriceAssessBean extends OFBaseBean {
	public FirstPageDataBean.GetLastVehiclePriceAssess detail;
}
