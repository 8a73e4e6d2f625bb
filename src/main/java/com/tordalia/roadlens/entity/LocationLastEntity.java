/*
 * Cloud answer: the SuperInfo result head plus the latest clip's LocationLast in detail.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenLocationLastResource.
 */
public class LocationLastEntity extends SuperInfo {
	public LocationLast detail;
}
