/*
 * Reports per-day cloud file counts, with count and id, for request reqId.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.CloudResultCode;

public interface CloudFilePerdayCallback {
	void onCloudFilePerday(long reqId, long streamerCID, int[] countPerDayArray, int count, String id,
			CloudResultCode result);
}
