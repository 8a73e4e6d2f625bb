package com.tordalia.roadlens.entity;

/**
 * State of a glance request; status "6" means the clip is ready at playUrl.
 */
public class TaskStatus {
	/**
	 * The home page polls on "1", "3" or "4" and treats other values as failure.
	 */
	public String status;
	public String resourceFileId;
	public String playUrl;
	public String fileTime;
	public String posLongitude;
	public String posLatitude;
	public String vehicleAltitude;
	public String speed;
}
