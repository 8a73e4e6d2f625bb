// Stand-in for the AMap SDK's Polygon (the SDK can't be had): an area kept on the map that holds it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.List;

public final class Polygon {

	private final AMap map;
	private final PolygonOptions options;

	public Polygon(AMap map, PolygonOptions options) {
		this.map = map;
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}

	public int getFillColor() {
		return options.getFillColor();
	}

	public int getStrokeColor() {
		return options.getStrokeColor();
	}

	public float getStrokeWidth() {
		return options.getStrokeWidth();
	}

	public void remove() {
		map.removeOverlay(this);
	}
}
