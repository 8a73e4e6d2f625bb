/*
 * Adds nothing beyond a constructor that passes context and XML attributes to
 * StickyListHeadersListView; all list and header behavior is inherited.
 */
package com.tordalia.oxygen.xthird.indexsticklist;

import android.content.Context;
import android.util.AttributeSet;

import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersListView;

/**
 * 按首字母索引的分组列表: 适配器同时实现 SectionIndexer 时, setFastScrollEnabled(true)
 * 的快速滚动条按分组字母跳转
 */
public class IndexerHeadersListView extends StickyListHeadersListView {

	public IndexerHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
