/*
 * Upload switches arrive in a nested Param that is itself Serializable, so the whole answer can be
 * serialized.
 */
package com.tordalia.roadlens.entity;

import java.io.Serializable;

/**
 * Upload switches read from the device.
 */
public class CareyesSettingEntity extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;

	public Param param;

	public static class Param implements Serializable {
		private static final long serialVersionUID = 1L;

		public boolean appActionUpload;
		public boolean parkingUpload;
		public boolean bluetoothUpload;
	}
}
