// Stand-in for the AMap SDK's Projection (the SDK can't be had): Web Mercator sums between the camera and view pixels.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

	/** World width in pixels at zoom 0, as one 256 px tile. */
	static final double TILE = 256;

	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	/** Longitude to the world's x, 0 to 1 west to east. */
	static double worldX(double lng) {
		return (lng + 180) / 360;
	}

	/** Latitude to the world's y, 0 to 1 north to south. */
	static double worldY(double lat) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double lngOf(double x) {
		return x * 360 - 180;
	}

	static double latOf(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	private double scale() {
		return TILE * Math.pow(2, camera.zoom);
	}

	/**
	 * Tilt is ignored here, so points project as on a flat top-down map, unlike the SDK under a
	 * tilted camera.
	 */
	public Point toScreenLocation(LatLng latLng) {
		double scale = scale();
		double x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * scale + width / 2.0;
		double y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * scale + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double scale = scale();
		double x = worldX(camera.target.longitude) + (point.x - width / 2.0) / scale;
		double y = worldY(camera.target.latitude) + (point.y - height / 2.0) / scale;
		return new LatLng(latOf(y), lngOf(x));
	}

	public VisibleRegion getVisibleRegion() {
		LatLng southwest = fromScreenLocation(new Point(0, height));
		LatLng northeast = fromScreenLocation(new Point(width, 0));
		return new VisibleRegion(new LatLngBounds(southwest, northeast));
	}
}
