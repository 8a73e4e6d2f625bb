// Stand-in for the AMap SDK's AMapUtils (the SDK can't be had): distance between two points.
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public final class AMapUtils {

	private AMapUtils() {
	}

	/** Metres along the ellipsoid. */
	public static float calculateLineDistance(LatLng from, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}
}
