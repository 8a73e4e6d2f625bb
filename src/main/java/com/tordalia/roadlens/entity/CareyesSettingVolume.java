package com.tordalia.roadlens.entity;

/**
 * Alarm volume of the device; content is the label string resource, set on the client.
 */
public class CareyesSettingVolume extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;

	public String volume;
	/**
	 * content is a string resource id and stays 0 until the client sets it.
	 */
	public int content;
}
