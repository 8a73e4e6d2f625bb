/*
 * Holds Wi-Fi settings and state for a device: SSID, password, outflow, status and device id, all
 * as strings.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;

public class GetWifiInfoBean extends OFBaseBean {

	public Detail detail;

	public static class Detail {
		public String wifiSSID;
		public String wifiOutflow;
		public String wifiPassword;
		public String wifiStatus;
		public String deviceId;
	}
}
