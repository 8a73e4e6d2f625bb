package com.tordalia.roadlens.entity;

/**
 * Latest clip taken at a shared location, with the vehicle's readings at that time.
 */
public class LocationLast {
	/**
	 * resourceFileId identifies the clip and playUrl is where it plays; every reading is kept as a
	 * string.
	 */
	public String resourceFileId;
	public String playUrl;
	public String resourceTime;
	public String location;
	public String posLongitude;
	public String posLatitude;
	public String vehicleAltitude;
	public String speed;
	public String weather;
	public String outsideAirTemp;
	public String posDirection;
}
