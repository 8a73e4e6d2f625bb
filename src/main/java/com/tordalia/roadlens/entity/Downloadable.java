package com.tordalia.roadlens.entity;

/**
 * A file that can be fetched to the phone; the getters feed the download tables.
 */
public interface Downloadable {
	String getId();

	String getName();

	String getLogoSrc();

	String getDownloadUrl();

	String getCategoryType();

	String getType();

	/**
	 * getType and getFileType are separate getters; FileResource answers each from its own field.
	 */
	String getFileType();

	String getEventType();

	String getBussinessType();

	String getPosLongitude();

	String getPosLatitude();

	String getShowDate();

	String getShowTime();

	String getPath();
}
