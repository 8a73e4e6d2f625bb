/*
 * Cloud answer holding the SuperInfo result head and an online-status detail.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenGetVehicleDeviceOnlineStatus.
 */
public class DeviceOnlineStatusEnity extends SuperInfo {
	public DeviceOnlineStatus detail;
}
