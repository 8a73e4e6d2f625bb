/*
 * Audio type enum whose only member, PCM16, has int value 0.
 */
package com.taltavik.rvs.viewer.codec;

public enum AudioType {
	PCM16(0);

	private int value;

	private AudioType(int val) {
		value = val;
	}

	public int intValue() {
		return value;
	}
}
