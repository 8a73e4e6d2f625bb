/*
 * Reports which StreamerInfoType of a streamer has been updated.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerInfoType;

public interface StreamerInfoUpdateCallback {
	void onStreamerInfoUpdate(long streamerCID, StreamerInfoType type);
}
