package evvirel.commons.lbs.amap;

import com.amap.api.location.AMapLocation;

import java.io.Serializable;

/**
 * Serializable copy of the parts of an AMap fix that LocationManager stores on disk.
 */
public class AMapLocationWrapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private double latitude;
	private double longitude;
	private String address;
	private String city;

	/**
	 * Only these four values are kept; anything else in the fix is not stored.
	 */
	public AMapLocationWrapper(AMapLocation location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
		address = location.getAddress();
		city = location.getCity();
	}

}
