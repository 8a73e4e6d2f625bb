package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenAppMapIconList.
 */
public class MapIconEntity extends SuperInfo {
	/**
	 * MapIcon declares no fields, so this payload keeps nothing of the answer.
	 */
	public MapIcon detail;
}
