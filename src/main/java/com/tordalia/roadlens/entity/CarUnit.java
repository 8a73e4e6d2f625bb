package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * The vehicle a dashcam page works for.
 */
public class CarUnit implements Serializable {
	/**
	 * A fixed version keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String userId;
	public String objId;
	public String deviceId;
	public boolean isBind;
}
