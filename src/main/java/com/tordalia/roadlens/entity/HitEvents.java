package com.tordalia.roadlens.entity;

import java.util.ArrayList;

/**
 * Collision events of a device.
 */
public class HitEvents {
	/**
	 * Unlike HitEvent's lists, this list starts null.
	 */
	public ArrayList<HitEvent> hitEvents;
}
