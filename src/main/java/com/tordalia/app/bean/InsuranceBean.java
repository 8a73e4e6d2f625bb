package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * The bean is Serializable, and so are its inner classes.
 */
public class InsuranceBean extends OFBaseBean implements Serializable {

	private static final long serialVersionUID = -1011809123043722893L;

	public DifferentInsurance detail;

	/**
	 * Insurance and DifferentInsurance are inner classes, so serializing one also writes the
	 * enclosing InsuranceBean it refers to.
	 */
	public class Insurance implements Serializable {

		public String insuranceUrl;
		public String insuranceName;

	}

	public class DifferentInsurance implements Serializable {
		public List<Insurance> dataList;
	}

}
