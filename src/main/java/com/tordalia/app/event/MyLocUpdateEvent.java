/*
 * Carries the latitude and longitude of a location fix, both set only through createBy and
 * possibly null. The city is set separately and has no getter here.
 */
package com.tordalia.app.event;

/**
 * The user's own position from the latest location fix.
 */
public class MyLocUpdateEvent {
	private Double lat;
	private Double lon;
	private String city;

	public static MyLocUpdateEvent createBy(Double lat, Double lon) {
		MyLocUpdateEvent event = new MyLocUpdateEvent();
		event.lat = lat;
		event.lon = lon;
		return event;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
