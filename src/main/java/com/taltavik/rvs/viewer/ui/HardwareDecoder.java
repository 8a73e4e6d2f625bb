package com.taltavik.rvs.viewer.ui;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * H.264 decoding with MediaCodec into a byte buffer (no surface). The colour format is the
 * decoder's output format, or -1 while it is unknown.
 */
public class HardwareDecoder {
	private static final String MIME_TYPE = "video/avc";
	private static final long TIMEOUT_US = 10000;

	private MediaCodec codec;
	private int colorFormat = -1;
	private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

	public void start(int width, int height) throws IOException {
		// Any codec from an earlier start is stopped and released first, so calling start twice
		// does not leave the old decoder open; this also resets colorFormat to -1.
		stop();
		codec = MediaCodec.createDecoderByType(MIME_TYPE);
		codec.configure(MediaFormat.createVideoFormat(MIME_TYPE, width, height), null, null, 0);
		codec.start();
		// The format may carry no colour format yet; it is read again when the decoder reports
		// INFO_OUTPUT_FORMAT_CHANGED.
		readColorFormat(codec.getOutputFormat());
	}

	public int getCurrentColorFormat() {
		return colorFormat;
	}

	/**
	 * Feeds one frame and copies at most one decoded picture into out. Returns the number of bytes
	 * copied, 0 when no picture is ready yet, -1 when the decoder is not started.
	 */
	public int decodeH264Frame(byte[] frame, int length, long timestamp, byte[] out) {
		if (codec == null) {
			return -1;
		}
		int inIndex = codec.dequeueInputBuffer(TIMEOUT_US);
		// If no input buffer frees up within TIMEOUT_US (10 ms), this frame is dropped, not kept
		// for a later call.
		if (inIndex >= 0) {
			ByteBuffer input = codec.getInputBuffer(inIndex);
			input.clear();
			input.put(frame, 0, length);
			codec.queueInputBuffer(inIndex, 0, length, timestamp, 0);
		}
		int outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
		// Only one format change is handled per call, and the second dequeue can wait up to
		// another 10 ms. Any other negative index returns 0.
		if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			readColorFormat(codec.getOutputFormat());
			outIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
		}
		if (outIndex < 0) {
			return 0;
		}
		ByteBuffer output = codec.getOutputBuffer(outIndex);
		// A picture larger than out is cut to out.length bytes, and the return value is then
		// out.length.
		int size = Math.min(bufferInfo.size, out.length);
		output.position(bufferInfo.offset);
		output.get(out, 0, size);
		codec.releaseOutputBuffer(outIndex, false);
		return size;
	}

	public void stop() {
		if (codec != null) {
			// The IllegalStateException is caught so release and the null reset still run.
			try {
				codec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			codec.release();
			codec = null;
		}
		colorFormat = -1;
	}

	private void readColorFormat(MediaFormat format) {
		colorFormat = format.containsKey(MediaFormat.KEY_COLOR_FORMAT)
				? format.getInteger(MediaFormat.KEY_COLOR_FORMAT) : -1;
	}
}
