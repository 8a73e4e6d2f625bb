/*
 * Lists SOS contacts in detail.sosList, each with a name, phone, address and mail string.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

import java.util.ArrayList;

public class GetSOSDeptListBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public ArrayList<Sos> sosList;
	}

	public static class Sos {
		public String name;
		public String phone;
		public String address;
		public String mail;
	}
}
