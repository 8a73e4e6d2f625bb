package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.bean.RecordFileInfo;

/**
 * Answers a record file search identified by reqId; failure is described below.
 */
public interface RecordFileListCallback {
	/**
	 * 请求失败时 total、count 为 0，fileInfos 为 null
	 */
	void onRecordFileList(long reqId, int total, int count, RecordFileInfo[] fileInfos);
}
