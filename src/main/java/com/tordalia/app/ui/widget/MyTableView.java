/*
 * Lays out the adapter's views as a vertical stack of horizontal rows, NUM_COLUMNS cells per row,
 * and rebuilds them all whenever the adapter reports a change. setAdapter moves the change
 * observer from the old adapter to the new one. Each cell gets its own click handler, which
 * forwards to the listener set here.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 不滚动的表格: 把 adapter 的每一项按每行 NUM_COLUMNS 格排成若干行, 高度随内容; 点击某格回调
 * OnItemClickListener (parent 为 null).
 */
public class MyTableView extends LinearLayout {
	private static final int NUM_COLUMNS = 3;

	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mListener;
	/**
	 * Any dataset change rebuilds every row from scratch; nothing is reused.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}
	};

	public MyTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter from rebuilding this view after it is
		// replaced.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRows();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListener = listener;
	}

	private void fillRows() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		LinearLayout row = null;
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// A new row starts at each multiple of NUM_COLUMNS: 7 items give rows of 3, 3 and 1.
			if (i % NUM_COLUMNS == 0) {
				row = new LinearLayout(getContext());
				row.setOrientation(HORIZONTAL);
				// With weight sum 3 and weight 1 per cell, a short last row keeps each cell at one
				// third of the width.
				row.setWeightSum(NUM_COLUMNS);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			final int position = i;
			// convertView is always null because the old views were all removed above.
			final View cell = mAdapter.getView(i, null, row);
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The listener is read at click time, so a listener set after the rows are
						// built still gets the clicks.
						mListener.onItemClick(null, cell, position, mAdapter.getItemId(position));
					}
				}
			});
			row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
