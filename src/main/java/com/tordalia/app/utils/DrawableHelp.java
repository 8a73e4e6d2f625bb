package com.tordalia.app.utils;

import android.content.Context;
import android.view.View;

/**
 * Pressed-state backgrounds for the home menu buttons; hands on to
 * com.tordalia.oxygen.util.DrawableHelp, which does the drawing.
 */
public class DrawableHelp {
	private static DrawableHelp instance;
	private com.tordalia.oxygen.util.DrawableHelp mHelp;

	private DrawableHelp(Context context) {
		// The wrapped helper is fetched once, with the context of the first call.
		mHelp = com.tordalia.oxygen.util.DrawableHelp.getInstance(context);
	}

	public static DrawableHelp getInstance(Context context) {
		// Created lazily, and once only; contexts given in later calls are ignored.
		if (instance == null) {
			instance = new DrawableHelp(context);
		}
		return instance;
	}

	/**
	 * Shows drawid, with hldrawid laid over it while pressed.
	 */
	public void setHomeMenuBackground(View view, int drawid, int hldrawid) {
		mHelp.setBackground(view, drawid, hldrawid);
	}
}
