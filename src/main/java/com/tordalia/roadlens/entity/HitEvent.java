package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * One collision event: the pictures and videos taken, and how many of each were expected.
 */
public class HitEvent {
	public String eventTime;
	/**
	 * Counts are strings and may differ from the sizes of picList and videoList.
	 */
	public String picNum;
	public String videoNum;
	public ArrayList<FileResource> picList = new ArrayList<FileResource>();
	public ArrayList<FileResource> videoList = new ArrayList<FileResource>();
}
