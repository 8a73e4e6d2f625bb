package com.tordalia.app.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示一组标签的流式布局. setAdapter builds every tag view at once, so the adapter's list may be
 * reused by the caller afterwards.
 */
public class TagFlowLayout extends FlowLayout {

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter<?> adapter) {
		// Old tags are removed first, so a second call replaces the tags rather than appending to
		// them.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addTag(adapter, i);
		}
	}

	/**
	 * The generic helper ties the item type to the adapter's type, so the wildcard adapter needs
	 * no cast.
	 */
	private <T> void addTag(TagAdapter<T> adapter, int position) {
		addView(adapter.getView(this, position, adapter.getItem(position)));
	}
}
