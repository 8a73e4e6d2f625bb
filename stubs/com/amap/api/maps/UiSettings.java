// Stand-in for the AMap SDK's UiSettings (the SDK can't be had): keeps the switches the app sets; no controls are drawn.
package com.amap.api.maps;

public final class UiSettings {

	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControlsEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}
}
