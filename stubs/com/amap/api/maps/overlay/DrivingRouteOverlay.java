// Stand-in for the AMap SDK's DrivingRouteOverlay (a renderer that can't be had): puts a drive path's line and end markers on the map.
package com.amap.api.maps.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

	private final AMap aMap;
	private final DrivePath drivePath;
	private final LatLng start;
	private final LatLng end;
	private boolean nodeIconVisible = true;
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath drivePath, LatLonPoint start, LatLonPoint end) {
		this.aMap = aMap;
		this.drivePath = drivePath;
		this.start = new LatLng(start.getLatitude(), start.getLongitude());
		this.end = new LatLng(end.getLatitude(), end.getLongitude());
	}

	/** Markers at the start of each step after the first. */
	public void setNodeIconVisibility(boolean visible) {
		nodeIconVisible = visible;
	}

	public void addToMap() {
		PolylineOptions options = new PolylineOptions().color(getDriveColor()).width(18);
		options.add(start);
		List<DriveStep> steps = drivePath.getSteps();
		for (int i = 0; i < steps.size(); i++) {
			List<LatLonPoint> points = steps.get(i).getPolyline();
			for (LatLonPoint point : points) {
				options.add(new LatLng(point.getLatitude(), point.getLongitude()));
			}
			if (nodeIconVisible && i > 0 && !points.isEmpty()) {
				markers.add(aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f)
						.position(new LatLng(points.get(0).getLatitude(), points.get(0).getLongitude()))));
			}
		}
		options.add(end);
		line = aMap.addPolyline(options);
		markers.add(aMap.addMarker(new MarkerOptions().position(start).icon(getStartBitmapDescriptor())));
		markers.add(aMap.addMarker(new MarkerOptions().position(end).icon(getEndBitmapDescriptor())));
	}

	public void removeFromMap() {
		for (Marker marker : markers) {
			marker.remove();
		}
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	public void zoomToSpan() {
		LatLngBounds.Builder builder = LatLngBounds.builder().include(start).include(end);
		for (DriveStep step : drivePath.getSteps()) {
			for (LatLonPoint point : step.getPolyline()) {
				builder.include(new LatLng(point.getLatitude(), point.getLongitude()));
			}
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
	}

	/** No icon by default: the stand-in draws a plain dot. */
	protected BitmapDescriptor getStartBitmapDescriptor() {
		return null;
	}

	protected BitmapDescriptor getEndBitmapDescriptor() {
		return null;
	}

	protected int getDriveColor() {
		return Color.parseColor("#537edc");
	}
}
