package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * A finished download: where it lies on the phone, its size and the device it came from.
 */
public interface Downloadedable extends Serializable {
	String getId();

	String getName();

	String getLogoSrc();

	String getDownloadUrl();

	String getCategoryType();

	String getType();

	String getEventType();

	String getBussinessType();

	String getPosLongitude();

	String getPosLatitude();

	String getShowDate();

	String getShowTime();

	String getPath();

	/**
	 * The size is a long, unlike FileResource's fileSize string, and there is no getFileType here,
	 * unlike Downloadable.
	 */
	long getSize();

	String getDeviceId();
}
