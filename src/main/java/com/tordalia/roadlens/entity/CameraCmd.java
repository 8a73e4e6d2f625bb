package com.tordalia.roadlens.entity;

/**
 * Answer to a glance request: status "6" carries the clip, otherwise requestId is polled.
 */
public class CameraCmd {
	/**
	 * Every value is a string, coordinates and speed included; parse them before computing.
	 */
	public String requestId;
	public String status;
	public String resourceFileId;
	public String playUrl;
	public String fileTime;
	public String posLongitude;
	public String posLatitude;
	public String vehicleAltitude;
	public String speed;
}
