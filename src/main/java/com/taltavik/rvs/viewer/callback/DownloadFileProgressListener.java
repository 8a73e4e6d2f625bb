/*
 * Reports a file's downloaded and total lengths together with a DownloadFileResultCode, keyed by
 * reqId.
 */
package com.taltavik.rvs.viewer.callback;

import com.taltavik.rvs.viewer.constant.DownloadFileResultCode;

public interface DownloadFileProgressListener {
	void onFileDownloading(long reqId, String fileName, int downloadLength, int totalLength,
			DownloadFileResultCode result);
}
