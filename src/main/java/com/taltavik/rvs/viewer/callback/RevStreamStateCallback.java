/*
 * Reports a MediaStreamState for the stream id revStreamId.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.MediaStreamState;

public interface RevStreamStateCallback {
	void onRevStreamState(long revStreamId, MediaStreamState state);
}
