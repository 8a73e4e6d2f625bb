package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenGetResourceURL.
 */
public class PlayUrlEntity extends SuperInfo {
	/**
	 * Reuses TaskStatus; a ready address comes with status "6".
	 */
	public TaskStatus detail;
}
