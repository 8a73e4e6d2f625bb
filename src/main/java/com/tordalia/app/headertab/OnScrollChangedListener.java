/*
 * Receives a scroll position change with the new and old top offset.
 */
package com.tordalia.app.headertab;

public interface OnScrollChangedListener {

	void onScrollChanged(int l, int t, int oldt);
}
