/*
 * Delivers a streamer's latitude and longitude as doubles.
 */
package com.taltavik.rvs.viewer.callback;

public interface StreamerLocationListener {
	void onGetStreamerLocation(double latitude, double longitude);
}
