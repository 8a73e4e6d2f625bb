package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * File count of each category on the device's storage card.
 */
public class CareyesCycleStorageCard extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * result holds one StorageCard per category and is null when not set.
	 */
	public ArrayList<StorageCard> result;
}
