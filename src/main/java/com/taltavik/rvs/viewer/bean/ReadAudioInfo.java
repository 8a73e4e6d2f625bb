/*
 * Write-only holder for one audio read's timestamp and data length.
 */
package com.taltavik.rvs.viewer.bean;

public class ReadAudioInfo {
	private long timestamp;
	private long dataLength;

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setDataLength(long dataLength) {
		this.dataLength = dataLength;
	}
}
