package com.taltavik.rvs.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Plays the stream's PCM and captures the microphone for talk-back, 8 kHz mono 16-bit. The play
 * thread pulls PCM from the callback's onPcmInput; the record thread hands captured PCM to
 * onPcmOutput. Pausing keeps the threads and only stops feeding or sending.
 */
public class AudioIOHandler {
	/**
	 * Both directions use this rate; at 8000 Hz mono, the default 320 samples span 40 ms.
	 */
	private static final int SAMPLE_RATE = 8000;

	private static AudioIOHandler instance;

	private AuidoCallback callback;
	/**
	 * Sizes are in 16-bit samples, not bytes; the default 2048 samples is 256 ms at 8 kHz.
	 */
	private int inputSize = 2048;
	private int outputSize = 320;

	/**
	 * Volatile because the play and record threads read these flags while callers set them.
	 */
	private volatile boolean running;
	private volatile boolean playPaused;
	private volatile boolean recordPaused;
	private Thread playThread;
	private Thread recordThread;

	public interface AuidoCallback {
		/**
		 * Fills pcm with samples to play and returns how many were written.
		 */
		int onPcmInput(short[] pcm, int bufferSize);

		void onPcmOutput(short[] pcm, int size);
	}

	private AudioIOHandler(Context context) {
	}

	/**
	 * Created once; later calls return the same instance whatever context is passed.
	 */
	public static synchronized AudioIOHandler getInstance(Context context) {
		if (instance == null) {
			instance = new AudioIOHandler(context);
		}
		return instance;
	}

	/**
	 * inputSize is the play buffer in samples, outputSize the capture buffer in samples.
	 */
	public void setAuidoCallback(AuidoCallback callback, int inputSize, int outputSize) {
		// New sizes apply only from the next startAudio, since running loops keep their arrays;
		// the callback is picked up on their next pass.
		this.callback = callback;
		this.inputSize = inputSize;
		this.outputSize = outputSize;
	}

	/**
	 * Starts both threads; play and record say whether each starts active or paused.
	 */
	public synchronized void startAudio(boolean play, boolean record) {
		// Stops threads from an earlier start before new ones are made.
		releaseAudio();
		playPaused = !play;
		recordPaused = !record;
		// Set before the threads start so each loop sees true on its first check.
		running = true;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				playLoop();
			}
		}, "rvs-audio-play");
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				recordLoop();
			}
		}, "rvs-audio-record");
		playThread.start();
		recordThread.start();
	}

	public void pauseAudioPlay() {
		playPaused = true;
	}

	public void resumeAudioPlay() {
		playPaused = false;
	}

	public void pauseAudioRecord() {
		recordPaused = true;
	}

	public void resumeAudioRecord() {
		recordPaused = false;
	}

	/**
	 * Stops both threads and waits for them to release their devices.
	 */
	public synchronized void releaseAudio() {
		// Each loop leaves at its next check of running and releases its device in finally.
		running = false;
		joinQuietly(playThread);
		joinQuietly(recordThread);
		playThread = null;
		recordThread = null;
	}

	private void joinQuietly(Thread t) {
		// Joining the current thread would wait on itself. Each join waits at most 1 s, so this
		// can return while a loop is still ending.
		if (t != null && t != Thread.currentThread()) {
			try {
				t.join(1000);
			} catch (InterruptedException e) {
				// Keeps the interrupt visible to the caller.
				Thread.currentThread().interrupt();
			}
		}
	}

	private void playLoop() {
		int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		short[] pcm = new short[inputSize];
		AudioTrack track = null;
		try {
			// Buffer is in bytes: the platform minimum or one full pcm array at 2 bytes per
			// sample, e.g. 2048 samples need 4096 bytes.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, inputSize * 2), AudioTrack.MODE_STREAM);
			track.play();
			while (running) {
				int len = 0;
				// Read once per pass so a callback swapped by setAuidoCallback is seen whole.
				AuidoCallback cb = callback;
				if (!playPaused && cb != null) {
					len = cb.onPcmInput(pcm, pcm.length);
				}
				// Paused, no callback or no samples: wait 10 ms rather than spin.
				if (len > 0) {
					// min keeps a callback that reports more than the array holds within bounds.
					track.write(pcm, 0, Math.min(len, pcm.length));
				} else {
					sleep(10);
				}
			}
			// stop only runs on a normal exit; release in finally runs in every case.
			track.stop();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (track != null) {
				track.release();
			}
		}
	}

	/**
	 * The microphone is open only while recording is not paused.
	 */
	private void recordLoop() {
		int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		short[] pcm = new short[outputSize];
		AudioRecord recorder = null;
		try {
			while (running) {
				// Pausing releases the microphone; it is opened again when recording resumes.
				if (recordPaused) {
					if (recorder != null) {
						recorder.stop();
						recorder.release();
						recorder = null;
					}
					sleep(20);
					continue;
				}
				if (recorder == null) {
					// Same sizing as playback: the minimum or outputSize samples at 2 bytes each.
					recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
							Math.max(minSize, outputSize * 2));
					recorder.startRecording();
				}
				// Negative results are AudioRecord error codes; they and 0 back off 10 ms without
				// calling the callback.
				int len = recorder.read(pcm, 0, pcm.length);
				AuidoCallback cb = callback;
				if (len > 0 && cb != null) {
					cb.onPcmOutput(pcm, len);
				} else if (len <= 0) {
					sleep(10);
				}
			}
		} catch (RuntimeException e) {
			// 无录音权限或设备不可用
			e.printStackTrace();
		} finally {
			if (recorder != null) {
				recorder.release();
			}
		}
	}

	private void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// running is shared, so an interrupt in either thread stops both loops.
			running = false;
		}
	}
}
