package com.tordalia.app.haoxiangche.fragment;

import com.amap.api.maps.model.LatLng;

/**
 * Told after each camera move of the roadlens map, with the corners of the area now shown.
 */
public interface OnSurroundingChangedListener {

	/**
	 * southwestPos is the lower-left corner of the visible area, northeastPos the upper-right.
	 */
	void changed(LatLng southwestPos, LatLng northeastPos);

}
