package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Files of one category on the device's storage card.
 */
public class CareyesCycleRecord extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * list is null until set; it does not start as an empty list.
	 */
	public ArrayList<FileResource> list;
}
