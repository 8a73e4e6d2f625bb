package com.tordalia.roadlens.entity;

/**
 * Device login answer; the token goes with every later device request.
 */
public class CareyesUser extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;

	public String token;

	/**
	 * Returns the stored token as it is, or null until one is set.
	 */
	public String getToken() {
		return token;
	}
}
