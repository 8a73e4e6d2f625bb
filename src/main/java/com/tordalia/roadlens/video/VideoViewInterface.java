package com.tordalia.roadlens.video;

/**
 * Playback controls of a VideoView player, with seeking and the clip's duration.
 */
public interface VideoViewInterface extends VideoInterface {
	boolean seekVideo(int msec);

	int getVideoDuration();

	/**
	 * Text form of getVideoDuration, for display.
	 */
	String getVideoDurationFormatTime();
}
