/*
 * Cloud answer whose detail gives the deduction as a string, beside the result head.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenUserTakealookConsume.
 */
public class GlanceConsumeEntity extends SuperInfo {
	public GlanceConsume detail;
}
