/*
 * Delivers the whole demo camera array in one call.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.DemoCameraInfo;

public interface DemoCameraListCallback {
	void cameraList(DemoCameraInfo[] cameraInfos);
}
