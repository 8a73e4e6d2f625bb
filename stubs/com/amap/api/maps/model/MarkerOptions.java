// Stand-in for the AMap SDK's MarkerOptions (the SDK can't be had): what a marker is made from.
package com.amap.api.maps.model;

import java.util.ArrayList;

public final class MarkerOptions {

	private LatLng position;
	private String title;
	private String snippet;
	private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private boolean visible = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	/** A null icon is ignored, as by the SDK. */
	public MarkerOptions icon(BitmapDescriptor icon) {
		if (icon != null) {
			icons = new ArrayList<BitmapDescriptor>();
			icons.add(icon);
		}
		return this;
	}

	/** Frames of an animated icon; this stand-in shows the first. */
	public MarkerOptions icons(ArrayList<BitmapDescriptor> icons) {
		if (icons != null) {
			this.icons = icons;
		}
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public MarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public boolean isVisible() {
		return visible;
	}
}
