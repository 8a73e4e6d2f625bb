package com.tordalia.app.event;

/**
 * The other side of a shared navigation has opened (true) or closed (false) its navigation.
 */
public class UpdateCurrentStateEvent {
	/**
	 * The same instance goes to every subscriber, so changing it affects all of them.
	 */
	public boolean openOrClose;

	public UpdateCurrentStateEvent(boolean openOrClose) {
		this.openOrClose = openOrClose;
	}
}
