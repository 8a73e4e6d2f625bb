// Stand-in for the AMap SDK's CameraUpdate (the SDK can't be had): a camera move, worked out against the view's size.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 20;

	private final CameraPosition position;
	private final LatLngBounds bounds;
	private final int padding;
	private final float zoomBy;
	private final float zoomTo;

	CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding, float zoomBy, float zoomTo) {
		this.position = position;
		this.bounds = bounds;
		this.padding = padding;
		this.zoomBy = zoomBy;
		this.zoomTo = zoomTo;
	}

	CameraPosition apply(CameraPosition current, int width, int height) {
		if (position != null) {
			LatLng target = position.target != null ? position.target : current.target;
			return new CameraPosition(target, clamp(position.zoom), position.tilt);
		}
		if (bounds != null) {
			double west = Projection.worldX(bounds.southwest.longitude);
			double east = Projection.worldX(bounds.northeast.longitude);
			double north = Projection.worldY(bounds.northeast.latitude);
			double south = Projection.worldY(bounds.southwest.latitude);
			LatLng centre = new LatLng(Projection.latOf((north + south) / 2), Projection.lngOf((west + east) / 2));
			float zoom = current.zoom;
			int w = width - 2 * padding;
			int h = height - 2 * padding;
			// Without a laid-out view only the centre moves.
			if (w > 0 && h > 0) {
				double fit = Math.min(w / Math.max(east - west, 1e-12), h / Math.max(south - north, 1e-12));
				zoom = (float) (Math.log(fit / Projection.TILE) / Math.log(2));
			}
			return new CameraPosition(centre, clamp(zoom), current.tilt);
		}
		if (zoomBy != 0) {
			return new CameraPosition(current.target, clamp(current.zoom + zoomBy), current.tilt);
		}
		return new CameraPosition(current.target, clamp(zoomTo), current.tilt);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
