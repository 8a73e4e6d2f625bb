package com.tordalia.app.countdown;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.maps.model.LatLng;

import java.util.HashMap;

/**
 * Opens TagInMapActivity on a position. The position is handed over here, keyed by
 * TagInMapActivity.SHOW_TOUR, because the map screen reads it with getPosBy.
 */
public class MapUtils {

	/**
	 * This map holds a single entry under SHOW_TOUR. Each call overwrites it, so only the last map
	 * screen opened finds its position.
	 */
	private static HashMap<String, LatLng> positions = new HashMap<String, LatLng>();

	/**
	 * The position handed over under this key, or null.
	 */
	public static LatLng getPosBy(String key) {
		return positions.get(key);
	}

	/**
	 * Lets the user pick a place, starting at pos (map coordinates, may be null). The result comes
	 * back to requestCode with TagInMapActivity's CHOISE_ADR, CHOISE_LAT and CHOISE_LON extras.
	 */
	public static void chooseOnMapPos(Activity activity, int requestCode, LatLng pos) {
		// The position is stored before the screen starts, because the map screen reads it back
		// with getPosBy. A null pos is stored as null.
		positions.put(TagInMapActivity.SHOW_TOUR, pos);
		Intent intent = new Intent(activity, TagInMapActivity.class);
		// false puts the screen in pick mode, which returns a result.
		intent.putExtra(TagInMapActivity.SHOW_TOUR, false);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Shows pos (map coordinates) marked on the map, with nothing to pick.
	 */
	public static void showOnMap(Activity activity, LatLng pos) {
		positions.put(TagInMapActivity.SHOW_TOUR, pos);
		Intent intent = new Intent(activity, TagInMapActivity.class);
		intent.putExtra(TagInMapActivity.SHOW_TOUR, true);
		activity.startActivity(intent);
	}
}
