/*
 * Delivers JPEG bytes received from the streamer with streamerCID.
 */
package com.taltavik.rvs.viewer.callback;

public interface RecvJpegListener {
	void onRecvJpeg(long streamerCID, byte[] data);
}
