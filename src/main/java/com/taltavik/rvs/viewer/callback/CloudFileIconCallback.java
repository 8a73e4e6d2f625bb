/*
 * Delivers icon bytes for the cloud file eid of streamerCID.
 */
package com.taltavik.rvs.viewer.callback;

public interface CloudFileIconCallback {
	void onRecvCloudFileIcon(long streamerCID, String eid, byte[] data);
}
