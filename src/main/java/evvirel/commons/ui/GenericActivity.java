package evvirel.commons.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Base activity. Its sendRefresh posts a refresh event inside the process; each GenericFragment
 * that lists the event's type in getRefreshTypes gets it in onRefresh.
 */
public class GenericActivity extends FragmentActivity {

	/**
	 * The broadcast action of a refresh event is this prefix followed by its type.
	 */
	public static final String ACTION_REFRESH_PREFIX = "evvirel.commons.ui.action.REFRESH:";

	/**
	 * This extra is absent when data is null, so receivers get null from getBundleExtra.
	 */
	public static final String EXTRA_REFRESH_DATA = "evvirel.commons.ui.extra.REFRESH_DATA";

	/**
	 * May be called from any thread; receivers run later on the main thread.
	 *
	 * @param data passed to onRefresh as it is, or null.
	 */
	public static void sendRefresh(Context context, String refreshType, Bundle data) {
		// The type is appended exactly as given; it must equal a string a fragment lists in
		// getRefreshTypes.
		Intent intent = new Intent(ACTION_REFRESH_PREFIX + refreshType);
		if(data != null) {
			intent.putExtra(EXTRA_REFRESH_DATA, data);
		}
		// LocalBroadcastManager delivers only inside this process.
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

}
