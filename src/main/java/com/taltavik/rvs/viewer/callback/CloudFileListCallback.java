/*
 * Reports a cloud file list request's files and CloudResultCode, matched by reqId.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.constant.CloudResultCode;

public interface CloudFileListCallback {
	void onCloudFileList(long reqId, long streamerCID, CloudFileInfo[] fileInfoArray, CloudResultCode result);
}
