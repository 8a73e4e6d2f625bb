/*
 * Wraps a detail object whose list pairs each service type's display name with its id.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.List;

public class VehicleServiceTypeListBean extends OFBaseBean {
	public VehicleService detail;

	public class VehicleService {
		public List<ServiceType> dataList;
	}

	public class ServiceType {
		public String serviceTypeName;
		public String serviceTypeId;
	}
}
