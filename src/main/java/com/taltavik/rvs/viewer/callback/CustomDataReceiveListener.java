package com.taltavik.rvs.viewer.callback;

/**
 * Receives custom data from remoteCID together with its description text.
 */
public interface CustomDataReceiveListener {
	/**
	 * data 为 null 表示有分包未收到
	 */
	void onReceiveCustomData(long remoteCID, String dataDescription, byte[] data);
}
