// Stand-in for the AMap SDK's Marker (the SDK can't be had): keeps what the app sets, on the map that holds it.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;

public final class Marker {

	private final AMap map;
	private final MarkerOptions options;
	private Object object;

	public Marker(AMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public MarkerOptions getOptions() {
		return options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public void setPosition(LatLng position) {
		options.position(position);
		map.refresh();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public void setSnippet(String snippet) {
		options.snippet(snippet);
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public boolean isVisible() {
		return options.isVisible();
	}

	public void setVisible(boolean visible) {
		options.visible(visible);
		if (!visible) {
			hideInfoWindow();
		}
		map.refresh();
	}

	public void setIcon(BitmapDescriptor icon) {
		options.icon(icon);
		map.refresh();
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return options.getIcons();
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		map.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.isInfoWindowShown(this);
	}

	public void remove() {
		map.removeOverlay(this);
	}

	public void destroy() {
		remove();
	}
}
