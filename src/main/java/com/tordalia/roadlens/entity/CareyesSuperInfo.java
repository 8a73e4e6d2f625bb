package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Common head of every answer from the device's own HTTP API; code "0" means success.
 */
public class CareyesSuperInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * code is a string, so compare it with "0" using equals, not ==.
	 */
	public String code;
	public String desc;
}
