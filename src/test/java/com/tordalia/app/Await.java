package com.tordalia.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tordalia.app.net.OFNetWorkThread;

import java.util.concurrent.Callable;

/** Runs the main looper until the backend replacement's answers have come back and a probe sees a value. */
public final class Await {

	public static <T> T until(Callable<T> probe) throws Exception {
		// The wait gives up after 20 seconds with an AssertionError.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling runs the main-thread callbacks posted so far before each probe.
			shadowOf(Looper.getMainLooper()).idle();
			T value = probe.call();
			// Null and Boolean.FALSE mean "not yet". Any other value ends the wait, so until(() ->
			// true) idles just once.
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Lets the requests still running (an earlier test's screens among them) answer, so that none lands later. */
	public static void quiet() throws Exception {
		until(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t instanceof OFNetWorkThread && t.isAlive())
					return false;
			return true;
		});
		// A last idle runs the callbacks the finished request threads posted.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
