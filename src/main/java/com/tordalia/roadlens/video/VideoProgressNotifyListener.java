package com.tordalia.roadlens.video;

/**
 * Told the current playback position, in milliseconds, while a video plays.
 */
public interface VideoProgressNotifyListener {
	/**
	 * An int of milliseconds covers positions up to about 24 days.
	 */
	void notifyProgress(int progress);
}
