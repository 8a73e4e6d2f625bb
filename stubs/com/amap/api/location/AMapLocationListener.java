// Stand-in for the AMap location SDK's AMapLocationListener (a device that can't be had): receives the fixes.
package com.amap.api.location;

public interface AMapLocationListener {

	void onLocationChanged(AMapLocation location);
}
