package com.tordalia.app.ui.view.model;

/**
 * One city of the traffic-violation city list. ein and vin tell how many trailing characters of
 * the engine number and VIN the city asks for (0 none, -1 all); provider "1" marks a city that is
 * not queried in the app.
 */
public class PeccCityListInfo {
	public long provinceId;
	public String provinceName;
	public String cityId;
	public String cityName;
	public String cityCode;
	/**
	 * Count of trailing characters asked for. 6 means the last six, 0 none, -1 all.
	 */
	public int ein;
	public int vin;
	public String provider;
}
