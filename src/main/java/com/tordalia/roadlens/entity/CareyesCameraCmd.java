package com.tordalia.roadlens.entity;

/**
 * Answer of the device's take_media and query_task requests: the task and its state.
 */
public class CareyesCameraCmd extends CareyesSuperInfo {
	private static final long serialVersionUID = 1L;

	/**
	 * task_id identifies the task for later query_task requests.
	 */
	public String task_id;
	public String status;
}
