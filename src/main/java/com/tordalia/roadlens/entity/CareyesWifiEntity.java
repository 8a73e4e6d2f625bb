package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * The device's Wi-Fi hotspot; pwd comes DES encrypted.
 */
public class CareyesWifiEntity extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;

	public Info info;

	/**
	 * Serializable too, because the outer object serializes it as a field.
	 */
	public static class Info implements Serializable {
		private static final long serialVersionUID = 1L;

		public String ssid;
		public String pwd;
	}
}
