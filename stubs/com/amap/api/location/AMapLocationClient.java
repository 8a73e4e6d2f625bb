// Stand-in for the AMap location SDK's AMapLocationClient (a device that can't be had): reports the position that system properties give.
package com.amap.api.location;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * The device's position comes from system properties, read afresh for every fix:
 * <ul>
 * <li>{@code amap.location} = {@code lat,lng} (GCJ-02, as the map draws): the position;</li>
 * <li>{@code amap.location.address}: its address, also the extras' {@code desc};</li>
 * <li>{@code amap.location.city}: its city.</li>
 * </ul>
 * Without a well-formed {@code amap.location} each report is an error: code 13 (no position
 * source), latitude and longitude 0. Reports go to the listener on the main thread, the first
 * right after {@link #startLocation()}, then every interval of the option until stopped (once only
 * with onceLocation).
 */
public class AMapLocationClient {

	/** The SDK's code for a fix failing with no satellite, Wi-Fi or cell to go on. */
	private static final int ERROR_NO_POSITION = 13;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;
	private AMapLocation lastKnown;

	private final Runnable report = new Runnable() {

		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = locate();
			if (location.getErrorCode() == 0) {
				lastKnown = location;
			}
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, option.getInterval());
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	/**
	 * The context is ignored; the SDK's client needs it to reach the device's location services.
	 */
	public AMapLocationClient(Context context) {
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void startLocation() {
		started = true;
		handler.removeCallbacks(report);
		handler.post(report);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	/** The last fix without error, or null. */
	public AMapLocation getLastKnownLocation() {
		return lastKnown;
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation locate() {
		AMapLocation location = new AMapLocation("lbs");
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		String setting = System.getProperty("amap.location");
		String[] parts = setting != null ? setting.split(",") : new String[0];
		try {
			location.setLatitude(Double.parseDouble(parts[0].trim()));
			location.setLongitude(Double.parseDouble(parts[1].trim()));
		} catch (RuntimeException e) {
			location.setLatitude(0);
			location.setLongitude(0);
			location.setErrorCode(ERROR_NO_POSITION);
			location.setExtras(extras);
			return location;
		}
		if (option.isNeedAddress()) {
			location.setAddress(System.getProperty("amap.location.address"));
			location.setCity(System.getProperty("amap.location.city"));
			extras.putString("desc", location.getAddress());
		}
		// Location.setExtras keeps a copy, so the extras are set once filled
		location.setExtras(extras);
		return location;
	}
}
