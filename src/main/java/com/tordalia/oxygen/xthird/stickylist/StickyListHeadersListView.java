/*
 * Subclasses the library's StickyListHeadersListView without adding behavior; the only constructor
 * forwards context and XML attributes, so the view is built from layout XML.
 */
package com.tordalia.oxygen.xthird.stickylist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 分组标题悬停在顶部的列表, 取自 se.emilsjolander:stickylistheaders.
 * 适配器须实现 StickyListHeadersAdapter; 点击回调的 position 即适配器中的位置
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
