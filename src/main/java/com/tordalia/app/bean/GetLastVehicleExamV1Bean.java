/*
 * Reuses FirstPageDataBean.GetLastVehicleExamV1 as its detail, so both share one set of exam
 * fields.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetLastVehicleExamV1Bean extends OFBaseBean {
	public FirstPageDataBean.GetLastVehicleExamV1 detail;
}
