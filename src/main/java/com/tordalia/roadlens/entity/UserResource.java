package com.tordalia.roadlens.entity;

/**
 * Glance chances left to the user.
 */
public class UserResource {
	/**
	 * A string; parse it before comparing it with a clip's deduction.
	 */
	public String takealookCount;
}
