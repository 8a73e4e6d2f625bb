package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * File count of one category on the device's storage card.
 */
public class StorageCard implements Serializable {
	private static final long serialVersionUID = 1L;

	public String fileCategory;
	/**
	 * A string count; RoadLensHomeFragment sets only fileCategory and leaves count null.
	 */
	public String count;
}
