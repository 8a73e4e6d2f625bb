// Stand-in for the AMap SDK's Polyline (the SDK can't be had): a line kept on the map that holds it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final AMap map;
	private final PolylineOptions options;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		this.options = options;
	}

	/** A copy of the line's points: a change shows once it is handed back to setPoints. */
	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(options.getPoints());
	}

	/**
	 * Does not call map.refresh, so new points show only at the next redraw. The SDK's Polyline
	 * redraws by itself.
	 */
	public void setPoints(List<LatLng> points) {
		options.getPoints().clear();
		options.getPoints().addAll(points);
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
