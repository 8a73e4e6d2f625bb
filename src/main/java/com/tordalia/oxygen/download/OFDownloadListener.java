/*
 * Callback given the saved file's absolute path after a successful download.
 */
package com.tordalia.oxygen.download;

public interface OFDownloadListener {
	/**
	 * @param filepath
	 *            下载完成的文件的绝对路径
	 */
	public void onDownSucess(String filepath);
}
