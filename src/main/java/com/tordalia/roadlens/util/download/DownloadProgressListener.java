package com.tordalia.roadlens.util.download;

/**
 * Told each time a download's progress changes; fi.getProgress() is 100 once the file is complete,
 * and fileSize is then the size written.
 */
public interface DownloadProgressListener {
	/**
	 * Called from inside FileDownloader.download, on whatever thread runs it.
	 */
	void onProgressUpdate(FileInfo fi, long fileSize);
}
