package evvirel.commons.lbs.amap;

import com.amap.api.location.AMapLocation;

/**
 * Receives the fixes LocationManager fans out: onChanged for a good fix, onError for a fix whose
 * error code is not 0.
 */
public abstract class LocationListener {

	public abstract void onChanged(AMapLocation location);

	/**
	 * The failed fix is passed too, so its error code can be read.
	 */
	public abstract void onError(AMapLocation location);

}
