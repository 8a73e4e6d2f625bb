/*
 * Runs one process-wide AMap location client in continuous high-accuracy mode and passes each fix
 * or error to the registered listeners. The latest good fix is stored in SharedPreferences as a
 * hex string of a serialized AMapLocationWrapper. It is written at most every 10 seconds during
 * updates and again on stopLocation, so getLastPersistentLocation can return it after a restart.
 * Option changes queued through updateOption take effect only at the next startLocation made while
 * the client is stopped.
 */
package evvirel.commons.lbs.amap;

import android.content.Context;
import android.content.SharedPreferences;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

import evvirel.commons.util.StringUtilities;

public final class LocationManager implements AMapLocationListener {

	private static final String SP_NAME = LocationManager.class.getSimpleName();

	private static LocationManager manager;

	private Context appContext;

	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;

	private LinkedList<LocationListener> listeners = new LinkedList<LocationListener>();

	private AMapLocationWrapper lastLocation;
	private long lastWriteTime = 0;

	private UpdateHandler handler;

	/**
	 * Holds the application context so the singleton keeps no caller Activity alive; fixes are
	 * requested every 2000 ms with address lookup and active Wi-Fi scanning, and mock locations
	 * are disabled.
	 */
	private LocationManager(Context context) {
		appContext = context.getApplicationContext();
		locationClient = new AMapLocationClient(appContext);
		locationClient.setLocationListener(this);
		locationOption = new AMapLocationClientOption();
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		locationOption.setNeedAddress(true);
		locationOption.setOnceLocation(false);
		locationOption.setWifiActiveScan(true);
		locationOption.setMockEnable(false);
		locationOption.setInterval(2000);
		locationClient.setLocationOption(locationOption);
	}

	/**
	 * Only the first call's context is used; later arguments are ignored.
	 */
	public static LocationManager getInstance(Context context) {
		if(manager == null) {
			synchronized(LocationManager.class) {
				if(manager == null) {
					manager = new LocationManager(context);
				}
			}
		}
		return manager;
	}

	public void startLocation() {
		// A queued handler is applied once and then dropped; if the client is already running it
		// stays queued for a later start.
		if(handler != null && !locationClient.isStarted()) {
			handler.onHandle(locationOption);
			locationClient.setLocationOption(locationOption);
			handler = null;
		}
		locationClient.startLocation();
	}

	public void stopLocation() {
		locationClient.stopLocation();
		if(lastLocation != null) {
			writeToDisk(lastLocation);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLocationChanged(AMapLocation location) {
		if(location != null) {
			if(location.getErrorCode() == 0) {
				AMapLocationWrapper amapLocation = new AMapLocationWrapper(location);
				long curTime = System.currentTimeMillis();
				// The first good fix is always written, then at most one write per 10,000 ms; with
				// fixes every 2 s, about every fifth fix reaches disk, while lastLocation updates
				// on each one.
				if(lastWriteTime == 0 || curTime - lastWriteTime >= 10_000) {
					writeToDisk(amapLocation);
					lastWriteTime = curTime;
				}
				lastLocation = amapLocation;
				// Iterates over a copy so a listener can register or unregister during its
				// callback without disturbing the loop.
				LinkedList<LocationListener> curListeners = (LinkedList<LocationListener>) listeners.clone();
				for(LocationListener listener : curListeners) {
					listener.onChanged(location);
				}
			} else {
				// A non-zero error code goes to onError with the raw location and leaves
				// lastLocation unchanged.
				LinkedList<LocationListener> curListeners = (LinkedList<LocationListener>) listeners.clone();
				for(LocationListener listener : curListeners) {
					listener.onError(location);
				}
			}
		}
	}

	/**
	 * Uses Java serialization, hex-encodes the bytes and commits synchronously; an IOException is
	 * rethrown unchecked.
	 */
	private void writeToDisk(AMapLocationWrapper amapLocation) {
		SharedPreferences sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			new ObjectOutputStream(baos).writeObject(amapLocation);
		} catch(IOException e) {
			throw new RuntimeException(e);
		}
		String locationStr = StringUtilities.bytesToHexString(baos.toByteArray());
		editor.putString("AMAP_LOCATION", locationStr).commit();
	}

	public void registerListener(LocationListener listener) {
		listeners.add(listener);
	}

	public void unregisterListener(LocationListener listener) {
		listeners.remove(listener);
	}

	public AMapLocation getLastKnownLocation() {
		return locationClient.getLastKnownLocation();
	}

	public AMapLocationWrapper getLastPersistentLocation() {
		// Reads disk only when nothing is cached in memory; a stored value is deserialized once
		// and kept. Returns null if nothing was ever stored, and a read or class error surfaces as
		// a RuntimeException.
		if(lastLocation == null) {
			SharedPreferences sp = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			String locationStr = sp.getString("AMAP_LOCATION", null);
			if(locationStr != null) {
				byte[] bytes = StringUtilities.hexStringToBytes(locationStr);
				try {
					ObjectInputStream input = new ObjectInputStream(new ByteArrayInputStream(bytes));
					lastLocation = (AMapLocationWrapper) input.readObject();
				} catch(IOException e) {
					throw new RuntimeException(e);
				} catch(ClassNotFoundException e) {
					throw new RuntimeException(e);
				}
			}
		}
		return lastLocation;
	}
	
	public void updateOption(UpdateHandler handler) {
		this.handler = handler;
	}
	
	public interface UpdateHandler {
		
		void onHandle(AMapLocationClientOption option);
		
	}

}
