// Stand-in for the Baidu navigation SDK's BNRoutePlanNode: one point of a route.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

	/**
	 * Only GCJ02 here; the SDK also offers WGS84 and BD09 types.
	 */
	public enum CoordinateType {
		GCJ02
	}

	private final double mLongitude;
	private final double mLatitude;
	private final String mName;
	private final String mDescription;
	private final CoordinateType mCoordinateType;

	public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
		mLongitude = longitude;
		mLatitude = latitude;
		mName = name;
		mDescription = description;
		mCoordinateType = coordinateType;
	}
}
