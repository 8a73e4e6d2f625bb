/*
 * Keeps the user's latest location fix in one shared instance, so other code can use the current
 * position, for example as the centre of a nearby-vehicle search. init(Context) builds the
 * instance, which creates an AMap location client, registers itself as the listener and starts
 * high-accuracy locating at once. Each successful callback caches the fix as a MyLocUpdateEvent,
 * records the address and posts the event on the default EventBus. A change of city is also passed
 * to an optional listener. Getters read this cached state, and getInstance() returns null until
 * init has run.
 */
package com.tordalia.app.manager;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tordalia.app.event.MyLocUpdateEvent;

import de.greenrobot.event.EventBus;

/**
 * 当前用户有个当前位置，一些查询周边车辆的地址可以作为中心点.
 *
 */
public class LocManager implements AMapLocationListener {

	/**
	 * Base interval in milliseconds; startLocation multiplies it by 5, so fixes are requested
	 * every 300000 ms.
	 */
	private static final int DEFAULT_INTERVAL = 60000;

	private static final String TAG = "LocManager";
	private static LocManager instance;
	/**
	 * Most recent successful fix; null until the first callback with error code 0, which is why
	 * the coordinate getters fall back to 0.
	 */
	private MyLocUpdateEvent lastEvent;
	private boolean upload = true;
	/**
	 * Last non-null city seen; it starts null, so the first fix that reports a city always counts
	 * as a change.
	 */
	private String cityName;
	private String address;
	/**
	 * One optional listener; a later setLocationChangeListenner call replaces the earlier one.
	 */
	private LocationChangeListenner mlocationChangeListenner;

	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption=null;

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A null location or a non-zero error code is ignored, so every cached value keeps its
		// previous state.
		if (amapLocation != null) {
			if (amapLocation.getErrorCode() == 0) {
				//定位成功回调信息，设置相关消息
				Double geoLat = amapLocation.getLatitude();
				Double geoLng = amapLocation.getLongitude();
				String city = amapLocation.getCity();
				address = amapLocation.getAddress();
				// The event is replaced before it is posted, so acceptLastEvent always reposts the
				// newest fix.
				lastEvent = MyLocUpdateEvent.createBy(geoLat, geoLng);
				lastEvent.setCity(city);
				Log.i(TAG, "onReceiveLocation:"+ lastEvent);
				EventBus.getDefault().post(lastEvent);
				// For example, with cityName null and city "A", the listener is called and
				// cityName becomes "A"; a later fix that again reports "A" posts the event but
				// does not notify.
				if (city != null && !city.equals(cityName)) {
					cityName = city;
					if (mlocationChangeListenner!=null)
					mlocationChangeListenner.cityChange(city);
				}
			}
		}
	}

	private LocManager(Context context) {
    	// The client is built on the application context rather than on the context that was
    	// passed in.
    	mLocationClient = new AMapLocationClient(context.getApplicationContext());
		// The listener is registered before startLocation runs, so the first fix reaches
		// onLocationChanged.
		mLocationClient.setLocationListener(this);
		startLocation();
	}
	/**
	 * Stopping does not clear lastEvent, cityName or address; the getters keep returning the last
	 * fix.
	 */
	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}
	//初始化定位
	private void startLocation() {
		//设置定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 60000 * 5 = 300000 ms between fixes.
		mLocationOption.setInterval(DEFAULT_INTERVAL*5);
		// 设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();
	}
	
	/**
	 * Each call builds a new client and starts locating, and it replaces the stored instance.
	 */
	public static void init(Context context) {
		instance = new LocManager(context);
	}
	
	public static LocManager getInstance() {
		return instance;
	}
	public void setLocationChangeListenner(LocationChangeListenner locationChangeListenner) {
		mlocationChangeListenner=locationChangeListenner;
	}
	public interface LocationChangeListenner {
		void cityChange(String cityName);
	}

	public String getCityName() {
		return cityName;
	}
	public String getAddress() {
		return address;
	}

	public Double getMyLatitude() {
		return lastEvent != null ? lastEvent.getLat() : 0;
	}
	public Double getMyLongitude() {
		return lastEvent != null ? lastEvent.getLon() : 0;
	}

	/**
	 * 重新发布上次的定位事件，返回是否存在上次的定位
	 */
	public boolean acceptLastEvent() {
		// The event is reposted only when a fix exists; the return value tells the caller whether
		// any fix has been received so far.
		if (this.lastEvent != null) {
			EventBus.getDefault().post(lastEvent);
		}
		return lastEvent != null;
	}
}
