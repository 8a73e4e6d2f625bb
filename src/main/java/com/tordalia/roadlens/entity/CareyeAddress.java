package com.tordalia.roadlens.entity;

/**
 * Answer of the device's gps_message request.
 */
public class CareyeAddress extends CareyesSuperInfo {
	/**
	 * Adds no fields; only code and desc are kept from the answer.
	 */
	private static final long serialVersionUID = 1L;
}
