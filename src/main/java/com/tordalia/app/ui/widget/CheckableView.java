package com.tordalia.app.ui.widget;

import android.content.Context;

/**
 * The merchant screen's name for the checkable grid cell of {@link com.tordalia.app.utils.CheckableView}.
 */
public class CheckableView extends com.tordalia.app.utils.CheckableView {

	/**
	 * Adds nothing; all behaviour comes from the utils CheckableView.
	 */
	public CheckableView(Context context) {
		super(context);
	}
}
