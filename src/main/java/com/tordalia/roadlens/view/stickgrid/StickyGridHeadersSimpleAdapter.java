package com.tordalia.roadlens.view.stickgrid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter for StickyGridHeadersGridView: neighbouring items with the same header id form one
 * section, shown under the header view of its first item.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	/**
	 * Equal ids on neighbouring positions share a section; an id repeated after a different one
	 * opens a new section.
	 */
	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
