/*
 * Holds one position's longitude and latitude as strings under detail.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

/**
 * @Description: 位置信息bean
 */

public class PositionBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {

		public String longitude;
		public String latitude;
	}

}
