/*
 * Streams one URL into a file under the row's save directory, naming the file from the resource id
 * when no name is stored yet. Each time the whole-percent progress changes it rereads the fileinfo
 * row by resource id, type and device id, and returns early if the row is gone or no longer
 * downloading. Progress is written to the row capped at 99 while bytes flow; 100 and
 * STATE_DOWNLOAD_FINISH are set only on the in-memory FileInfo after the stream ends, and the
 * listener gets them with the written size.
 */
package com.tordalia.roadlens.util.download;

import android.content.Context;
import android.text.TextUtils;

import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.service.PhotoDownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import evvirel.commons.net.http.HttpResponseResultStream;

/**
 * Fetches one transfer-list file into its save directory, keeping the fileinfo row's progress
 * current. It stops quietly when the row is paused or deleted meanwhile; a failure marks the row
 * failed through PhotoDownloadService.
 */
public class FileDownloader {
	/**
	 * The FileInfo of this package, the transfer-list row, not the entity class of the same name.
	 */
	private FileInfo fileInfo;

	public FileDownloader(Context context, FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	/**
	 * Throws on any failure, after deleting the partial file and reporting through
	 * PhotoDownloadService.downloadFail.
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		FileInfoDao dao = FileInfoDao.getInstance();
		String resourceid = fileInfo.getResourceid();
		int type = fileInfo.getType();
		String deviceId = fileInfo.getDeviceId();
		File file = null;
		HttpResponseResultStream response = null;
		OutputStream os = null;
		try {
			File dir = new File(fileInfo.getFileSaveDir());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// 本地文件名：资源ID加上地址里的后缀
			if (TextUtils.isEmpty(fileInfo.getLocalFileName())) {
				String url = fileInfo.getDownloadurl();
				// ".mp4" is tested first: resource "R1" with a URL holding ".jpg" becomes
				// "R1.jpg"; a URL with neither gets no suffix.
				String suffix = url.contains(".mp4") ? ".mp4" : url.contains(".jpg") ? ".jpg" : "";
				fileInfo.setLocalFileName(resourceid + suffix);
				// The name is stored on the row, so a later run of the same row skips this naming.
				dao.updateLocalFileNameByResourceidAndTypeAndDeviceId(resourceid, type, fileInfo.getLocalFileName(), deviceId);
			}
			file = new File(dir, fileInfo.getLocalFileName());

			response = NetManager.requestUpdate(fileInfo.getDownloadurl(), true);
			long total = -1;
			// A missing header leaves total at -1, and progress then stays 0 until the end; a
			// non-numeric value throws and fails the download.
			List<String> lengths = response.getResponseHeaders().get("content-length");
			if (lengths != null && !lengths.isEmpty()) {
				total = Long.parseLong(lengths.get(0));
			}
			InputStream is = response.getResultStream();
			// FileOutputStream truncates any existing file, so each run starts from byte 0.
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long done = 0;
			int read;
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
				done += read;
				// Example: 500,000 of 1,000,000 bytes gives 49 (49.5 truncated); the long product
				// avoids overflow on large files, and the cap is 99.
				int progress = total > 0 ? (int) (done * 99 / total) : 0;
				// The row is reread only when the percentage changes, about a hundred times per
				// download rather than once per buffer.
				if (progress != fileInfo.getProgress()) {
					FileInfo row = dao.getByResourceidAndTypeAndDeviceId(resourceid, type, deviceId);
					// An early return leaves the partial file in place; finally still closes the
					// streams.
					if (row == null || row.getState() != FileInfo.STATE_DOWNLOAD) {
						// 已暂停或已删除
						return;
					}
					fileInfo.setProgress(progress);
					dao.updateProgressByResourceidAndTypeAndDeviceId(resourceid, type, progress, deviceId);
					// The listener gets the header total here, which may be -1.
					listener.onProgressUpdate(fileInfo, total);
				}
			}
			// Closed before file.length() so the size counts every byte; nulling os keeps finally
			// from closing it twice.
			os.close();
			os = null;
			fileInfo.setProgress(100);
			fileInfo.setState(FileInfo.STATE_DOWNLOAD_FINISH);
			listener.onProgressUpdate(fileInfo, file.length());
		} catch (Exception e) {
			if (file != null) {
				file.delete();
			}
			// Failure is reported by resource id alone.
			PhotoDownloadService.downloadFail(resourceid);
			throw e;
		} finally {
			// Runs on success, early return and failure alike, so the stream and the response are
			// always closed.
			if (os != null) {
				os.close();
			}
			if (response != null) {
				response.close();
			}
		}
	}
}
