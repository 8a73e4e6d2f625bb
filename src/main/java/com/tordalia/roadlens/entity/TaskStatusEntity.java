/*
 * Cloud answer: the SuperInfo result head plus one TaskStatus in detail.
 */
package com.tordalia.roadlens.entity;

/**
 * Answer of roadlenDeviceResourceRequestTaskStatus.
 */
public class TaskStatusEntity extends SuperInfo {
	public TaskStatus detail;
}
