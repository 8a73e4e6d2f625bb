/*
 * setAdapter wraps a sectioned adapter in SectionAdapter, which flattens the source into a list of
 * cells, each a type and a source position. The grid lays out and recycles those cells like
 * ordinary items. setNumColumns and every data change on the source rebuild the cell list, because
 * the header and filler rows depend on the column count. The click wrapper and dispatchDraw map
 * grid positions back to source positions through the same list. dispatchDraw reuses one header
 * view across frames.
 */
package com.tordalia.roadlens.view.stickgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that starts each section of a StickyGridHeadersSimpleAdapter on a new row under a
 * full-width header, and keeps the header of the top section pinned while scrolling. Item click
 * positions are the adapter's own positions.
 */
public class StickyGridHeadersGridView extends GridView {
	/**
	 * Cell type codes, stored in the first slot of each cell array; the second slot holds a source
	 * position.
	 */
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_FILLER = 2;

	/**
	 * Null when the adapter is not sectioned; the grid then acts as a plain GridView and draws no
	 * pinned header.
	 */
	private SectionAdapter mSectionAdapter;
	/**
	 * Passed back to getHeaderView as its convertView on every draw; setAdapter clears it so a
	 * view from the previous adapter is not handed to the new one.
	 */
	private View mStickyHeader;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mSectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
			super.setAdapter(mSectionAdapter);
		} else {
			mSectionAdapter = null;
			super.setAdapter(adapter);
		}
		mStickyHeader = null;
	}

	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		if (mSectionAdapter != null) {
			mSectionAdapter.rebuild();
		}
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		if (listener == null) {
			super.setOnItemClickListener(null);
			return;
		}
		super.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only item cells are enabled, so the cell's second slot is the clicked item's
				// source position; id is still the grid position, since getItemId returns the
				// position.
				int sourcePosition = mSectionAdapter != null ? mSectionAdapter.sourcePosition(position) : position;
				listener.onItemClick(parent, view, sourcePosition, id);
			}
		});
	}

	/**
	 * A count of zero or less is taken as one column, so rebuild's modulo never divides by zero.
	 */
	private int columns() {
		int columns = getNumColumns();
		return columns > 0 ? columns : 1;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are drawn first so the pinned header paints over them.
		super.dispatchDraw(canvas);
		if (mSectionAdapter == null || getChildCount() == 0) {
			return;
		}
		// Every cell maps to an item of its section: fillers that close a section point at its
		// last item, and fillers in a header row point at its first. So the first visible cell
		// always names the section whose header is pinned.
		int first = getFirstVisiblePosition();
		View firstChild = getChildAt(0);
		// 首行就是完整可见的标题时无需悬停
		if (mSectionAdapter.type(first) == TYPE_HEADER && firstChild.getTop() >= getPaddingTop()) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mStickyHeader = mSectionAdapter.source.getHeaderView(mSectionAdapter.sourcePosition(first), mStickyHeader, this);
		// Exact inner width and unspecified height let the header take its natural height.
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mStickyHeader.getMeasuredHeight();
		// Laid out at the origin; the canvas translation below places it.
		mStickyHeader.layout(0, 0, width, height);
		// 下一个标题顶上来时把悬停标题推上去
		int top = getPaddingTop();
		// Example: header height 48, top padding 0, next header's top at 30, which is less than
		// 48, so top becomes -18 and the pinned header slides up 18 px.
		for (int i = 1; i < getChildCount(); i++) {
			if (mSectionAdapter.type(first + i) == TYPE_HEADER) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < getPaddingTop() + height) {
					top = nextTop - height;
				}
				// Only the nearest following header can overlap, so the scan stops there.
				break;
			}
		}
		canvas.save();
		// The clip starts at the top padding, so the part of a header pushed above it is cut off.
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Header cell: as wide as the grid, so it covers the whole row it starts.
	 */
	private class HeaderCell extends FrameLayout {
		HeaderCell(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
					- StickyGridHeadersGridView.this.getPaddingRight();
			// Forcing the grid's inner width makes the cell wider than its column, so it draws
			// across the filler cells beside it. The width is clamped to 0 before the grid's first
			// layout, when getWidth is still 0.
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/**
	 * Lays the source items out in rows: each section opens with a header row (the header cell
	 * then empty cells) and its last row is padded with empty cells.
	 */
	private class SectionAdapter extends BaseAdapter {
		final StickyGridHeadersSimpleAdapter source;
		/**
		 * Each entry is {type, source position}. rebuild replaces the whole list and never edits
		 * it in place.
		 */
		private List<int[]> mCells = new ArrayList<int[]>();

		SectionAdapter(StickyGridHeadersSimpleAdapter source) {
			this.source = source;
			// Source changes rebuild the cells and then notify the grid through
			// notifyDataSetChanged.
			source.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					rebuild();
				}

				@Override
				public void onInvalidated() {
					rebuild();
				}
			});
			rebuild();
		}

		/**
		 * Example with 3 columns and header ids A,A,A,A,B: H0 F0 F0, items 0 to 3, then F3 F3 to
		 * finish the row, then H4 F4 F4 and item 4, 13 cells in all.
		 */
		void rebuild() {
			List<int[]> cells = new ArrayList<int[]>();
			int columns = columns();
			int inRow = 0;
			long lastId = 0;
			for (int i = 0; i < source.getCount(); i++) {
				long headerId = source.getHeaderId(i);
				// The i == 0 test opens the first section whatever lastId starts as. Sections
				// follow adjacency only, so an id that comes back later opens a new section.
				if (i == 0 || headerId != lastId) {
					while (inRow % columns != 0) {
						cells.add(new int[] { TYPE_FILLER, i - 1 });
						inRow++;
					}
					cells.add(new int[] { TYPE_HEADER, i });
					for (int c = 1; c < columns; c++) {
						cells.add(new int[] { TYPE_FILLER, i });
					}
					inRow = 0;
					lastId = headerId;
				}
				cells.add(new int[] { TYPE_ITEM, i });
				inRow++;
			}
			mCells = cells;
			notifyDataSetChanged();
		}

		int type(int position) {
			return mCells.get(position)[0];
		}

		int sourcePosition(int position) {
			return mCells.get(position)[1];
		}

		@Override
		public int getCount() {
			return mCells.size();
		}

		@Override
		public Object getItem(int position) {
			return type(position) == TYPE_ITEM ? source.getItem(sourcePosition(position)) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return type(position) == TYPE_ITEM && source.isEnabled(sourcePosition(position));
		}

		@Override
		public int getViewTypeCount() {
			// Header and filler cells get the two view types after the source's own types. For
			// example, with one source type, items use 0, headers 1 and fillers 2.
			return source.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int position) {
			int type = type(position);
			if (type == TYPE_ITEM) {
				return source.getItemViewType(sourcePosition(position));
			}
			return source.getViewTypeCount() + (type == TYPE_HEADER ? 0 : 1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = type(position);
			if (type == TYPE_ITEM) {
				return source.getView(sourcePosition(position), convertView, parent);
			}
			if (type == TYPE_HEADER) {
				// The source's header view lives inside the cell and is passed back as its
				// convertView.
				HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(getContext());
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				View header = source.getHeaderView(sourcePosition(position), old, cell);
				if (header != old) {
					cell.removeAllViews();
					cell.addView(header);
				}
				return cell;
			}
			// Fillers have their own view type, so a recycled convertView here is always a blank
			// filler View.
			return convertView != null ? convertView : new View(getContext());
		}
	}
}
