/*
 * Response whose detail is a single glance answer.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenDeviceResourceRequest.
 */
public class CameraCmdEntity extends SuperInfo {
	public CameraCmd detail;
}
