/*
 * Reports a MediaStreamState for the stream identified by streamId.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;

public interface MediaStreamStateCallback {
	void onMediaStreamState(long streamId, MediaStreamState streamState);
}
