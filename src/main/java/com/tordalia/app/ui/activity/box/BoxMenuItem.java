package com.tordalia.app.ui.activity.box;

/**
 * One entry of a side menu: its text, its icon and the screen it opens.
 */
public class BoxMenuItem {
	private int stringId;
	private int drawId;
	private Class<?> activityClass;

	/**
	 * The values are fixed at construction, because the class has no setters.
	 */
	public BoxMenuItem(int stringId, int drawId, Class<?> activityClass) {
		this.stringId = stringId;
		this.drawId = drawId;
		this.activityClass = activityClass;
	}

	public int getStringId() {
		return stringId;
	}

	public int getDrawId() {
		return drawId;
	}

	public Class<?> getActivityClass() {
		return activityClass;
	}
}
