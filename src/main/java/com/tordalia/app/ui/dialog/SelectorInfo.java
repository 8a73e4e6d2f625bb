package com.tordalia.app.ui.dialog;

/**
 * One choice of a selector list: a key and the value shown or sent for it.
 */
public class SelectorInfo {
	public String key;
	public String value;

	/**
	 * Leaves key and value null, for callers that set the fields afterwards.
	 */
	public SelectorInfo() {
	}

	public SelectorInfo(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
