package com.tordalia.roadlens.entity;

/**
 * Answer of the device's get_speed request.
 */
public class CareyesSpeed extends CareyesSuperInfo {
	/**
	 * Adds no fields; only code and desc are kept from the answer.
	 */
	private static final long serialVersionUID = 1L;
}
