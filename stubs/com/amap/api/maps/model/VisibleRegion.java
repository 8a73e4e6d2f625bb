// Stand-in for the AMap SDK's VisibleRegion (the SDK can't be had): the box the map view shows.
package com.amap.api.maps.model;

public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
