package com.tordalia.roadlens.callback;

/**
 * Result of a RoadLensManager request: sendSuccess gets the answer's payload, sendFailture a
 * message to show.
 */
public interface RoadlensCmdCallBack {
	/**
	 * Object covers every request's payload; the receiver must know which type its request
	 * returns.
	 */
	void sendSuccess(Object object);

	void sendFailture(String msg);
}
