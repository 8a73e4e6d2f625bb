package com.tordalia.roadlens.entity;

import java.io.File;

/**
 * A local file to upload to the cloud, with the fields the upload form sends.
 */
public class FileInfo {
	public String resourceId;
	public String requestId;
	public String deviceId;
	public String deviceEventId;
	public String fileName;
	public String fileType;
	public String bussinessType;
	public String eventType;
	public String fileCreateTime;
	public String memo;
	public String md5;
	public String posLongitude;
	public String posLatitude;
	public String location;
	public String vehicleSpeed;
	public String vehicleAltitude;
	/**
	 * file is what gets uploaded and thumbImageFile is a separate File; every field stays null
	 * until a caller fills it.
	 */
	public File file;
	public File thumbImageFile;
	public boolean isNeedNotify;
}
