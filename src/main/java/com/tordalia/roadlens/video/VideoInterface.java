package com.tordalia.roadlens.video;

/**
 * Playback controls of a player; each returns whether the call took effect.
 */
public interface VideoInterface {
	boolean playVideo();

	boolean pauseVideo();

	boolean stopVideo();

	boolean replyVideo();

	boolean retryVideo();

	/**
	 * Spelled destoryVideo; implementations must override it by that name.
	 */
	boolean destoryVideo();
}
