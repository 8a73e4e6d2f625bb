/*
 * Describes one store in detail. It holds name, contact, address, and coordinates and distance as
 * strings, several phone numbers, a photo and intro, and behalf icon, price and phone.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GjqueryMultiSetBean extends OFBaseBean {
	public Detail detail;

	public static class Detail {
		public String storeName;
		public String contacter;
		public String distance;
		public String longitude;
		public String note;
		public String behalfIcon;
		public String servicePhone;
		public String photoUrl;
		public String address;
		public String contactPhone;
		public String intro;
		public String latitude;
		public String salePhone;

		public String behalfPrice;
		public String behalfDrivePhone;
	}
}
