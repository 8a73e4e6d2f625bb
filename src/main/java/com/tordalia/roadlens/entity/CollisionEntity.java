/*
 * Response whose detail holds the hit events.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenDeviceHitEventResourceList.
 */
public class CollisionEntity extends SuperInfo {
	public HitEvents detail;
}
