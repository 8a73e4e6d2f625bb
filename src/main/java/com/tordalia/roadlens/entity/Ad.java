package com.tordalia.roadlens.entity;

/**
 * One advert shown before a glance clip; every flag is a "0"/"1" string.
 */
public class Ad {
	/**
	 * Unset fields are null, so compare flags as "1".equals(flag).
	 */
	public String status;
	public String locationBeforeDevicePlay;
	public String isTimedJob;
	public String jobStartTime;
	public String jobEndTime;
	public String playType;
	public String picUrl;
}
