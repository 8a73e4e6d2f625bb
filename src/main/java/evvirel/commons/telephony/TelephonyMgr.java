package evvirel.commons.telephony;

import android.os.Build;
import android.os.Environment;

/**
 * Facts about the device and its system.
 */
public final class TelephonyMgr {

	private TelephonyMgr() {
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Tells whether external storage is mounted.
	 *
	 * @param isReadOnlyAccepted true also accepts storage mounted read-only.
	 */
	public static boolean isExternalStorageValid(boolean isReadOnlyAccepted) {
		String state = Environment.getExternalStorageState();
		// MEDIA_MOUNTED_READ_ONLY counts only when isReadOnlyAccepted is true; every other state
		// is false.
		return Environment.MEDIA_MOUNTED.equals(state)
				|| (isReadOnlyAccepted && Environment.MEDIA_MOUNTED_READ_ONLY.equals(state));
	}

}
