package evvirel.commons.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts one at a time: a new toast cancels the one still showing. Call on the main thread.
 */
public final class ToastManager {

	/**
	 * Holds the last toast shown so the next show can cancel it.
	 */
	private static Toast sToast;

	private ToastManager() {
	}

	public static Toast showShort(Context context, String text) {
		return show(context, text, Toast.LENGTH_SHORT);
	}

	public static Toast showShort(Context context, int resId) {
		return show(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static Toast showLong(Context context, String text) {
		return show(context, text, Toast.LENGTH_LONG);
	}

	public static Toast showLong(Context context, int resId) {
		return show(context, context.getString(resId), Toast.LENGTH_LONG);
	}

	/**
	 * The toast is already shown; it is returned so a caller may show it again.
	 */
	private static Toast show(Context context, String text, int duration) {
		if(sToast != null) {
			// Cancel first so toasts replace each other instead of queueing.
			sToast.cancel();
		}
		// The application context keeps the static field from holding an activity.
		sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		sToast.show();
		return sToast;
	}

}
