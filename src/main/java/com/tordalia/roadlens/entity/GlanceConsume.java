package com.tordalia.roadlens.entity;

/**
 * Glance chances taken off for one clip.
 */
public class GlanceConsume {
	/**
	 * A string; parse it before subtracting it from takealookCount.
	 */
	public String deduction;
}
