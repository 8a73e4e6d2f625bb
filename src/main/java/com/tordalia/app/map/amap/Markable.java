/*
 * Base for map objects that give a position, an ID and an icon resource; the Marker slot stays
 * null until whoever draws the object sets it.
 */
package com.tordalia.app.map.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * 能钉在地图上的对象：给出位置、唯一 ID 和图标资源；钉上后记住它的 Marker。
 */
public abstract class Markable {

	/** 不参与序列化（Gson 和 Serializable 都跳过）。 */
	private transient Marker marker;

	public abstract LatLng position();

	public abstract String ID();

	public abstract int iconRes();

	public Marker getMarker() {
		return marker;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}
}
