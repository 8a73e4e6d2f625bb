/*
 * Event object carrying one boolean flag, isCarHasChange, set by its constructor.
 */
package com.tordalia.app.event;

public class UpdateCarInfoFirstEvent {
	public boolean isCarHasChange;

	public UpdateCarInfoFirstEvent(boolean isCarHasChange) {
		this.isCarHasChange = isCarHasChange;
	}

}
