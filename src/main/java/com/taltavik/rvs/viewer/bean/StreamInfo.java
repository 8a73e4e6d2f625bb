/*
 * Mutable record of one opened stream. The constructor fixes the CID and the new-streamer flag.
 * The decoder handles and the description are filled in later: they stay 0 and null until their
 * setters run. The CID has a setter but no getter.
 */
package com.taltavik.rvs.viewer.bean;

/**
 * 已打开的流：所属 CID、是否新版流媒体、解码器句柄和媒体描述
 */
public class StreamInfo {
	private long avscid;
	/**
	 * Set only by the constructor.
	 */
	private boolean isNewStreamer;
	/**
	 * Decoder handles stored as long values; 0 until setVideoDecoder or setAudioDecoder is called.
	 */
	private long videoDecoder;
	private long audioDecoder;
	private MediaDataDesc desc;

	public StreamInfo(long avscid, boolean isNewStreamer) {
		this.avscid = avscid;
		this.isNewStreamer = isNewStreamer;
	}

	public void setAvscid(long avscid) {
		this.avscid = avscid;
	}

	public boolean isNewStreamer() {
		return isNewStreamer;
	}

	public long getVideoDecoder() {
		return videoDecoder;
	}

	public void setVideoDecoder(long videoDecoder) {
		this.videoDecoder = videoDecoder;
	}

	public long getAudioDecoder() {
		return audioDecoder;
	}

	public void setAudioDecoder(long audioDecoder) {
		this.audioDecoder = audioDecoder;
	}

	public MediaDataDesc getDesc() {
		return desc;
	}

	public void setDesc(MediaDataDesc desc) {
		this.desc = desc;
	}
}
