/*
 * Cloud answer: the SuperInfo result head, with exists and playUrl carried in detail.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenDrviceResourceExists.
 */
public class DrviceResourceEntity extends SuperInfo {
	public DrviceResource detail;
}
