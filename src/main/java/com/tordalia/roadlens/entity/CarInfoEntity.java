package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenDeviceVehicleOtherInfo.
 */
public class CarInfoEntity extends SuperInfo {
	/**
	 * Check detail for null before reading the readings.
	 */
	public CarInfo detail;
}
