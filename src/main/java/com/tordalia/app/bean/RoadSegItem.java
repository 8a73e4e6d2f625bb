package com.tordalia.app.bean;

/**
 * One trip segment of a vehicle's track history.
 */
public class RoadSegItem {
	public String recUid;
	public String startTime;
	public String endTime;
	public String startLocation;
	public String endLocation;
	/**
	 * Every field is text as received, including the times and the mileage.
	 */
	public String mileAge;
}
