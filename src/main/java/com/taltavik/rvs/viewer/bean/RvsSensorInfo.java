/*
 * Because sensorType is boxed, getSensorType returns null until a value is set.
 */
package com.taltavik.rvs.viewer.bean;

public class RvsSensorInfo {
	private Integer sensorType;
	private int sensorIndex;

	public Integer getSensorType() {
		return sensorType;
	}

	public int getSensorIndex() {
		return sensorIndex;
	}
}
