package com.tordalia.roadlens.entity;

/**
 * Other readings of the vehicle a device sits in.
 */
public class CarInfo {
	/**
	 * Readings are kept as strings, and any of them is null when not set.
	 */
	public String weather;
	public String outsideAirTemp;
	public String posDirection;
}
