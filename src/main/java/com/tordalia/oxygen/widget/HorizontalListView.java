/*
 * Every adapter item is a child at once, laid side by side. Scrolling moves the children:
 * positionChildren subtracts mScrollX from each child's left edge instead of using the View's own
 * scroll. Adapter changes only set mDataChanged and request a layout; onLayout then rebuilds,
 * measures, computes mMaxScrollX, applies any pending position and clamps. Touches reach the
 * GestureDetector: drags move mScrollX directly, and flings start mScroller, which computeScroll
 * polls on each frame.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表: 子项从左到右排列, 可拖动和快速滑动, 点击子项回调OnItemClickListener
 *
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 当前滚动距离, 0 表示第一项靠左 */
	private int mScrollX;
	/**
	 * Content width minus visible width, never below 0. For children 100, 120 and 80 wide in a 200
	 * px view it is 100.
	 */
	private int mMaxScrollX;
	/** scrollPositon 请求的位置, 在下一次布局时生效 */
	private int mPendingPosition = -1;
	/**
	 * Starts true so the first layout builds the children.
	 */
	private boolean mDataChanged = true;
	private Scroller mScroller;
	private GestureDetector mGesture;

	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// A new adapter starts scrolled to its first item.
		mScrollX = 0;
		mDataChanged = true;
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// The list keeps no selection.
		return null;
	}

	@Override
	public void setSelection(int position) {
		scrollPositon(position);
	}

	/**
	 * Scrolls so the item at position sits at the left edge, or as far as the list can scroll.
	 */
	public void scrollPositon(int position) {
		mScroller.forceFinished(true);
		mPendingPosition = position;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			fillChildren();
			mDataChanged = false;
		}
		int childHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		int heightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
		// UNSPECIFIED width lets each child take its natural width, while the height is forced to
		// the view's inner height.
		int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthSpec, heightSpec);
			total += child.getMeasuredWidth();
		}
		mMaxScrollX = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
		if (mPendingPosition >= 0) {
			int x = 0;
			// Sums the widths before the target. With widths 100, 120, 80, position 2 gives 220,
			// clamped below to 100; a position past the end stops at the child count and scrolls
			// to the end.
			for (int i = 0; i < mPendingPosition && i < getChildCount(); i++) {
				x += getChildAt(i).getMeasuredWidth();
			}
			mScrollX = x;
			mPendingPosition = -1;
		}
		mScrollX = Math.max(0, Math.min(mScrollX, mMaxScrollX));
		positionChildren();
	}

	/** 按适配器重建全部子项, 旧子项作为convertView复用 */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// The old child at the same index is offered as convertView; items beyond the old
			// count get null.
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	private void positionChildren() {
		int x = getPaddingLeft() - mScrollX;
		int top = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	private void scrollToX(int x) {
		mScrollX = Math.max(0, Math.min(x, mMaxScrollX));
		positionChildren();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollToX(mScroller.getCurrX());
			// Keeps frames coming until the fling ends, since each draw calls computeScroll again.
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// super runs first so children get the event; the detector still sees every event, even
		// ones a child consumed.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}

	private GestureDetector.SimpleOnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			mScroller.forceFinished(true);
			// Returning true on down is needed for the detector to report the scroll, fling and
			// tap that follow; it also stops a running fling.
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Stops a parent, e.g. a vertical scroller, from taking the drag over.
			getParent().requestDisallowInterceptTouchEvent(true);
			// distanceX is positive when the finger moves left, which scrolls the content further
			// right.
			scrollToX(mScrollX + (int) distanceX);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Velocity is negated because content moves against the finger; the fling's bounds are
			// 0 and mMaxScrollX.
			mScroller.fling(mScrollX, 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
			invalidate();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// Only x is tested; child edges are in this view's coordinates, the same as the
				// event's.
				if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	};
}
