// Stand-in for the AMap SDK's Polyline (the SDK can't be had): a line kept on the map that holds it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Polyline {

	private final AMap map;
	private final PolylineOptions options;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.options = options;
	}

	/** The line's own list: points added to it are drawn too. */
	public List<LatLng> getPoints() {
		return options.getPoints();
	}

	public int getColor() {
		return options.getColor();
	}

	public float getWidth() {
		return options.getWidth();
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
