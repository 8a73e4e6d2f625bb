// Stand-in for the AMap search SDK's RegeocodeAddress (an online service that can't be had): the answer's address.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {

	private String formatAddress;

	public String getFormatAddress() {
		return formatAddress;
	}

	public void setFormatAddress(String formatAddress) {
		this.formatAddress = formatAddress;
	}

	/** The stand-in names no buildings. */
	public String getBuilding() {
		return "";
	}
}
