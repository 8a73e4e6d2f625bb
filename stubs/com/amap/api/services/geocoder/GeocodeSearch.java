// Stand-in for the AMap search SDK's GeocodeSearch (an online service that can't be had): answers a reverse geocode from the request.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * A reverse geocode answers, on the main thread and with code 1000 (success), the address that the
 * location stand-in reports ({@code amap.location.address}) when the point lies within the query's
 * radius of {@code amap.location}; any other point is named by its coordinates.
 */
public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private static final int SUCCESS = 1000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** The listener set when the answer arrives gets it. */
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (listener != null) {
					RegeocodeAddress address = new RegeocodeAddress();
					address.setFormatAddress(addressOf(query));
					listener.onRegeocodeSearched(new RegeocodeResult(address), SUCCESS);
				}
			}
		});
	}

	private static String addressOf(RegeocodeQuery query) {
		double lat = query.getPoint().getLatitude();
		double lng = query.getPoint().getLongitude();
		String device = System.getProperty("amap.location");
		String deviceAddress = System.getProperty("amap.location.address");
		if (device != null && deviceAddress != null) {
			String[] parts = device.split(",");
			try {
				float[] distance = new float[1];
				Location.distanceBetween(lat, lng, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()), distance);
				if (distance[0] <= Math.max(query.getRadius(), 1)) {
					return deviceAddress;
				}
			} catch (RuntimeException e) {
				// A malformed setting names the point by its coordinates.
			}
		}
		return String.format(Locale.US, "%s%.5f° %s%.5f°", lat >= 0 ? "北纬" : "南纬", Math.abs(lat), lng >= 0 ? "东经" : "西经", Math.abs(lng));
	}
}
