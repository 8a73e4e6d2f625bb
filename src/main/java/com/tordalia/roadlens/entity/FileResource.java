package com.tordalia.roadlens.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One picture or video of a device, from the cloud list, the device's storage card or the local
 * download table. type and fileType: "1" picture, "2" video. The remaining fields are set on the
 * client: the selection state, where the item was opened from, and the list it is paged in.
 */
public class FileResource implements Serializable, Downloadable {
	/**
	 * Fixed, so adding fields does not make earlier serialized items unreadable.
	 */
	private static final long serialVersionUID = 1L;

	public String resourceId;
	public String fileName;
	public String type;
	public String fileType;
	public String fileCategory;
	public String categoryType;
	public String bussinessType;
	public String eventType;
	public String thumbImageUrl;
	public String playUrl;
	public String fileSize;
	public String date;
	public String time;
	public String location;
	public String posLongitude;
	public String posLatitude;
	public String speed;
	public String altitude;
	public String path;

	/**
	 * Client-side state from here on; no Downloadable getter exposes these fields.
	 */
	public boolean checkStatus;
	public boolean isfake;
	public boolean isloaction;
	public boolean isrecorded;
	public boolean isshot;
	public long section;
	/**
	 * Starts empty rather than null, and is serialized with each item, so a long list makes every
	 * item heavy to pass around.
	 */
	public ArrayList<FileResource> fullFileResources = new ArrayList<FileResource>();

	@Override
	public String getId() {
		return resourceId;
	}

	@Override
	public String getName() {
		return fileName;
	}

	@Override
	public String getLogoSrc() {
		// The logo is the thumbnail address.
		return thumbImageUrl;
	}

	@Override
	public String getDownloadUrl() {
		// The download address is the play address.
		return playUrl;
	}

	@Override
	public String getCategoryType() {
		return categoryType;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public String getFileType() {
		return fileType;
	}

	@Override
	public String getEventType() {
		return eventType;
	}

	@Override
	public String getBussinessType() {
		return bussinessType;
	}

	@Override
	public String getPosLongitude() {
		return posLongitude;
	}

	@Override
	public String getPosLatitude() {
		return posLatitude;
	}

	@Override
	public String getShowDate() {
		return date;
	}

	@Override
	public String getShowTime() {
		return time;
	}

	@Override
	public String getPath() {
		return path;
	}
}
