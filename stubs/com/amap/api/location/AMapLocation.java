// Stand-in for the AMap location SDK's AMapLocation (a device that can't be had): a fix, or an error code when there is none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private int errorCode;
	private String address;
	private String city;

	public AMapLocation(String provider) {
		super(provider);
	}

	/** 0 for a fix. */
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
