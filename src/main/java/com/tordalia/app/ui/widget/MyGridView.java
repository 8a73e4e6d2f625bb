package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for roadlens' full-height GridView (as tall as all its rows, no scrolling of its
 * own), used by RadioFrame's layout.
 */
public class MyGridView extends com.tordalia.roadlens.view.MyGridView {

	/**
	 * Adds nothing to the roadlens class; the constructor only passes through.
	 */
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
