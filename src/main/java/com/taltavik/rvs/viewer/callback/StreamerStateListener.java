/*
 * Streamer status comes as two kinds, configuration state and presence state, each reported
 * through its own method for a streamer CID.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.StreamerConfigState;
import com.taltavik.rvs.viewer.constant.StreamerPresenceState;

public interface StreamerStateListener {
	void onStreamerConfigState(long streamerCID, StreamerConfigState state);

	void onStreamerPresenceState(long streamerCID, StreamerPresenceState state);
}
