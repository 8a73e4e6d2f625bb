/*
 * Declares the Java side of a native media library for encoding, decoding, playback, recording,
 * snapshots and cloud file lookup, and nearly all of its members are native methods. One shared
 * instance from getInstance holds two listeners. The first is a video-data source, whose
 * onGetYUVData result onGetVideoData returns. The second is a JPEG listener that onJpegResponse
 * feeds. Both listeners live on that shared instance, so setting one replaces the previous one for
 * every user.
 */
package com.taltavik.rvs.jni;

import com.taltavik.rvs.viewer.bean.CloudFileInfo;
import com.taltavik.rvs.viewer.bean.MediaDataDesc;
import com.taltavik.rvs.viewer.callback.RecvJpegListener;

public class NativeMedia {
	/**
	 * Source of frames for onGetVideoData; while it is null, no video data is supplied.
	 */
	private AutoPutVideodataforCbmd callback = null;
	private static NativeMedia instance = null;
	private RecvJpegListener recvJpegListener = null;

	public interface AutoPutVideodataforCbmd {
		byte[] onGetYUVData(int width_height); // 供底层使用的函数
	}

	public void setCallback(AutoPutVideodataforCbmd callback) {
		this.callback = callback;
	}

	private NativeMedia() {
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static NativeMedia getInstance() {
		if (instance == null) {
			instance = new NativeMedia();
		}
		return instance;
	}

	public void setRecvJpegListener(RecvJpegListener recvJpegListener) {
		this.recvJpegListener = recvJpegListener;
	}

	/**
	 * Forwards the cid and the JPEG bytes unchanged, and discards the data when no listener is
	 * set.
	 */
	private void onJpegResponse(long cid, byte[] data) {
		if (recvJpegListener != null) {
			recvJpegListener.onRecvJpeg(cid, data);
		}
	}

	/*
	 * 返回视频数据，由底层回调，不要在此做耗时操作
	 */
	byte[] onGetVideoData(int senssionIndex_channelNum) {
		// Stays null, and null is returned, until setCallback has installed a source; the single
		// int argument goes to onGetYUVData unchanged.
		byte[] yuvBuffer = null;
		if (callback != null) {
			yuvBuffer = callback.onGetYUVData(senssionIndex_channelNum);
		}
		return yuvBuffer;
	}

	public native long videoOpenWritenChannel(
			int emSceneType, int ucFPS, int ucGopLen, int nBpsAvg, int ucPFramesQpDelta);

	public native int videoCloseWritenChannel(long hVideoWrite);

	public native int videoWriteData(long hVideoWrite, byte[] nv12VideoData);

	public native long initVideoDecoder(int codecid);

	public native int destroyVideoDecoder(long pVideoDecoder);

	public native long audioOpenWritenChannel(
			int enAudioEnc,
			int emAudioBitWidth, int emAudioSoundMore, int uiSamples, int bitrateMode);

	/**
	 * audioWriteData takes its samples as shorts and audioWriteData2 takes them as bytes; both
	 * also take the length separately as iBufLen.
	 */
	public native long audioWriteData(long hAudioWrite, boolean bIsVideoKey,
			long ulVideoTimeStamp, short[] pssBuf, int iBufLen);

	public native long audioWriteData2(long hAudioWrite, boolean bIsVideoKey,
			long ulVideoTimeStamp, byte[] pssBuf, int iBufLen);

	public native long audioCloseWritenChannel(long hAudioWrite);

	public native long initAudioDecoder(int emAudioFormat);

	public native int destroyAudioDecoder(long hAudioDecoder);

	/**
	 * The caller allocates the y, u and v buffers and the yuvSize array; Java arrays are passed by
	 * reference, so the native side can fill them in place.
	 */
	public native int getYUVFrame(boolean isLive, long callId, long key,
			byte[] y_buffer, byte[] u_buffer, byte[] v_buffer, int[] yuvSize,
			int channelLen);
	
	public native int getYUVFrameEx(boolean isLive, long callId, long key,
			byte[] y_buffer, byte[] u_buffer, byte[] v_buffer, int[] yuvSize,
			int channelLen);

	/**
	 * audioData is also a buffer the caller supplies; getPcmFrame2 takes a short array instead and
	 * gives its size explicitly through audioBuffSize.
	 */
	public native int getPcmFrame(boolean isLive, long callId,
			long ulAudioTimeStamp, byte[] audioData);

	public native int getPcmFrame2(boolean isLive, long callId,
			long ulAudioTimeStamp, short[] audioData, int audioBuffSize);

	public native long init();

	public native long getMediaDes(MediaDataDesc mediaDataDesc, boolean isLive,
			long llidCid, long startTime, int delayMSec);

	public native long startRecordStream(long callId, boolean isSyn,
			String recorderPath, int recordFileType);

	public native long downFile(long llid_cid, String toFileName);

	public native long downFileCancle(long taskId);

	public native int stopStream(boolean isLive, long callId, int streamType);

	public native int pauseStream(boolean isLive, long callId);

	public native int resumeStream(boolean isLive, long callId);

	public native int setPlayTime(boolean isLive, long callId, int playSecondTime);

	// 请求读取一个JPEG数据
	public native long getJpegFile(long callId, String fileFullName,
			int timeout);

	public native long getJpegLive(long callId, int timeout, int minIntervalMSec,
			int maxDelayMsec);

	public native int startLocalRecord(boolean isLive, long callId,
			String fileName, int recordType, int enable);

	public native int stopLocalRecord(boolean isLive, long callId);

	public native long startLocalRecordFileStream(String videoPath);

	public native long startBroadCastStream(String videoPath);

	public native long startCloudStream(long callId, String videoPath);

	public native long startLiveStream(long callId, boolean liveRecord, int liveRecordTime, 
			int streamType, int FPS);

	public native long getFileNumPerDay(long llidCid);

	public native byte[] getCloudIconData(long llidCid, int month);

	public native int[] getCloudFileCountPerdayArray(long llidCid, int month);

	public native long searchFileInfoList(long llidCid, int filterType,
			int startTime, int endTime, int vType, String queryPwd);

	public native CloudFileInfo[] getCloudFileArray(long filterHandle,
			int startTime);

	/**
	 * Returns nothing, so any result can reach the caller only through the byte and long arrays
	 * passed in.
	 */
	public native void getVideoRaw2(boolean isLive, long callId,
			byte[] vidoeInfo, long[] pulIArray);

	public native void getAudioRaw2(boolean isLive, long callId,
			byte[] audioInfo, long[] pulIArray);

	public native long getFileIcon(long llidCid, String fileName);

	public native int resampleAudio(long hAudioDecoder,
			int enInAudioFormat,
			int enOutAudioFormat, int iInPcmRate,
			int iOutPcmRate);

	public native long destroy();
}
