/*
 * Describes one stream's video size and type and its audio format. The no-argument constructor
 * leaves the video type at 0 and the audio type at PCM16. The second constructor sets only the
 * audio fields. There are getters only, no setters.
 */
package com.taltavik.rvs.viewer.bean;

import com.taltavik.rvs.viewer.codec.AudioType;

/**
 * 媒体流属性描述，由 native 的 getMediaDes 填写
 */
public class MediaDataDesc {
	/**
	 * Boxed, unlike the other fields; it starts at 0, so getVideoType returns 0 rather than null
	 * until the value is changed.
	 */
	private Integer videoType = 0;
	private int videoWidth;
	private int videoHeight;
	private AudioType audioType = AudioType.PCM16;
	private int sampRate;
	private int channel;
	private int depth;

	public MediaDataDesc() {
	}

	/**
	 * Video width, height and type keep their defaults of 0.
	 */
	public MediaDataDesc(AudioType audioType, int sampRate, int channel, int depth) {
		this.audioType = audioType;
		this.sampRate = sampRate;
		this.channel = channel;
		this.depth = depth;
	}

	public Integer getVideoType() {
		return videoType;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public AudioType getAudioType() {
		return audioType;
	}

	public int getSampRate() {
		return sampRate;
	}

	public int getChannel() {
		return channel;
	}

	public int getDepth() {
		return depth;
	}
}
