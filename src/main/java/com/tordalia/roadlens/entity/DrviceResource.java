package com.tordalia.roadlens.entity;

/**
 * Whether a file is already in the cloud (exists "1") and its address there.
 */
public class DrviceResource {
	/**
	 * Kept as a string; compare it with "1" rather than parsing it.
	 */
	public String exists;
	public String playUrl;
}
