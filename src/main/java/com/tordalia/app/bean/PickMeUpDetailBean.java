/*
 * Holds a pick-up request's start and end coordinates, its status and receivedUsre, all as
 * strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class PickMeUpDetailBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String receivedUsre;
		public String toLon;
		public String fromLon;
		public String status;
		public String fromLat;
		public String toLat;
	}

}
