/*
 * Three reply handlers, for time zone, SD card and Wi-Fi queries, each matched by requestID.
 */
package com.taltavik.rvs.viewer.callback;

public interface QueryCommandCallback {
	void onReqStreamerTimeZone(long requestID, String time, int timeZone, int syncStatus);

	void onReqStreamerSDCardInfo(long requestID, long totalCapacity, long totalAvailable);

	void onReqStreamerWifiStatus(long requestID, int wifiRSSI);
}
