/*
 * Keeps the marks and track points to be drawn on a map, together with settings for the track's
 * start and end markers. Callers fill it, read it back through the live map and list, and clear it
 * before refilling.
 */
package com.tordalia.app.map.amap;

import com.ixmerio.jiaxingrenbaoapp.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 一组标注点（按 key 存放，保持加入的顺序）和一条轨迹。轨迹的起点、终点标注用 startBitmap、
 * endBitmap 这两个图标，并可写上起止时间。
 */
public class MarkLayer {

	/**
	 * Iteration follows first insertion; replacing a key keeps its old position.
	 */
	private Map<String, Mark> map = new LinkedHashMap<String, Mark>();
	private List<PathPoint> pathLayer = new ArrayList<PathPoint>();
	/**
	 * Drawable resource ids; no setter changes them.
	 */
	private int startBitmap = R.drawable.cxz_location_icon_location_first;
	private int endBitmap = R.drawable.cxz_location_icon_location_end;
	/**
	 * Both times stay null until set.
	 */
	private String startTime;
	private String endTime;
	private boolean hiddenStartFlag;
	private boolean hiddenEndFlag;

	/**
	 * 同一个 key 再加入时替换原来的点。
	 */
	public void addPoi(String key, Mark mark) {
		map.put(key, mark);
	}

	public Mark getPoi(String key) {
		return map.get(key);
	}

	public Map<String, Mark> getMap() {
		return map;
	}

	public void addPath(PathPoint point) {
		// Points stay in the order added, which is the order of the track.
		pathLayer.add(point);
	}

	public List<PathPoint> getPathLayer() {
		return pathLayer;
	}

	/**
	 * 清空标注点和轨迹；地图上已画的 Marker 由调用方先移除。
	 */
	public void clear() {
		map.clear();
		// Times and hide flags are left as they were.
		pathLayer.clear();
	}

	public int getStartBitmap() {
		return startBitmap;
	}

	public int getEndBitmap() {
		return endBitmap;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isHiddenStartFlag() {
		return hiddenStartFlag;
	}

	public boolean isHiddenEndFlag() {
		return hiddenEndFlag;
	}

	/**
	 * 为 true 时不画轨迹的终点标注。
	 */
	public void setHiddenEndFlag(boolean hiddenEndFlag) {
		this.hiddenEndFlag = hiddenEndFlag;
	}

	/**
	 * 轨迹上的一个点和当时的速度。
	 */
	public static class PathPoint {

		private double lat;
		private double lng;
		private double speed;

		/**
		 * Values are fixed at construction; there are no setters.
		 */
		public PathPoint(double lat, double lng, double speed) {
			this.lat = lat;
			this.lng = lng;
			this.speed = speed;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public double getSpeed() {
			return speed;
		}
	}
}
