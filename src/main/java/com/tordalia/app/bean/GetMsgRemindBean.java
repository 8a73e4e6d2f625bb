/*
 * Holds a list of service attributes, each a name and value tied to a serviceId, plus an
 * existsContract string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetMsgRemindBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<ServiceAttr> serviceAttrList;
		public String existsContract;
	}

	public static class ServiceAttr {
		public String attributeName;
		public String serviceId;
		public String attributeValue;
	}

}
