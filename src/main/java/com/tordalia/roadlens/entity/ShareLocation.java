package com.tordalia.roadlens.entity;

/**
 * One shared location of the hot-click ranking.
 */
public class ShareLocation {
	public String locationId;
	public String location;
	public String longitude;
	public String latitude;
	/**
	 * A string; compare counts numerically, since string order puts "9" after "10".
	 */
	public String clickCount;
}
