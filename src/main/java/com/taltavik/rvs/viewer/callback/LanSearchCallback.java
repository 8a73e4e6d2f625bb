/*
 * Reports a found streamer's CID, name and RvsOSType.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.RvsOSType;

public interface LanSearchCallback {
	void onLanSearchStreamer(long streamerCID, String streamerName, RvsOSType osType);
}
