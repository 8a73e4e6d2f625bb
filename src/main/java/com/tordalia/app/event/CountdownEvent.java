package com.tordalia.app.event;

/**
 * One tick of the parking countdown: the time left, or the end of the countdown.
 */
public class CountdownEvent {
	public final boolean isEnd;
	public final int hour;
	public final int minute;
	public final int second;

	/**
	 * The constructor is private: get makes a tick and end makes the finish, so an end event
	 * always carries zeros.
	 */
	private CountdownEvent(boolean isEnd, int hour, int minute, int second) {
		this.isEnd = isEnd;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public static CountdownEvent get(int hour, int minute, int second) {
		return new CountdownEvent(false, hour, minute, second);
	}

	public static CountdownEvent end() {
		return new CountdownEvent(true, 0, 0, 0);
	}
}
