package com.tordalia.roadlens.entity;

/**
 * Whether the device shares its glances with others, "0" or "1".
 */
public class DeviceOnlineStatus {
	/**
	 * A string flag, so compare it with "1" using equals.
	 */
	public String shareRoadlenDevice;
}
