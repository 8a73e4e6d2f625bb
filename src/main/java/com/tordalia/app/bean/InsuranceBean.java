package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The bean is Serializable, but its inner classes are not declared so.
 */
public class InsuranceBean extends OFBaseBean implements Serializable {

	private static final long serialVersionUID = -1011809123043722893L;

	public DifferentInsurance detail;

	public class Insurance {

		public String insuranceUrl;
		public String insuranceName;

	}

	public class DifferentInsurance {
		public List<Insurance> dataList;
	}

}
