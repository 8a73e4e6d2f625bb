/*
 * Stacks its children vertically and scrolls itself, not the children, between 0 and mMaxScrollY,
 * the point where the draggable view reaches the top. onMeasure and onLayout size the last child
 * and derive that limit, and every scroll goes through the clamping scrollTo.
 * onInterceptTouchEvent decides whether a drag belongs to this layout. onTouchEvent then follows
 * the finger and, on release, flings through the Scroller that computeScroll advances.
 */
package com.tordalia.app.headertab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 头部可收起的布局: 子View自上而下排列 (头部、标签栏、ViewPager), 最后一个子View高度为本布局
 * 高度减去标签栏高度. 竖向拖动先滚动整个布局, 最多滚过标签栏之上的头部 (maxY), 之后手势交给
 * 内容; 往下拉时只有内容已到顶 (CanScrollVerticallyDelegate 说不能再向上滚) 才展开头部.
 * Touches that start on the draggable view always move the layout.
 */
public class ScrollableLayout extends FrameLayout {
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMinFlingVelocity;
	private final int mMaxFlingVelocity;
	private VelocityTracker mVelocityTracker;

	private View mDraggableView;
	private CanScrollVerticallyDelegate mCanScrollVerticallyDelegate;
	private OnScrollChangedListener mOnScrollChangedListener;
	private int mMaxScrollY;

	private float mDownY, mLastY;
	private boolean mIsDragging;
	private boolean mDownOnDraggable;

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setFriction(float friction) {
		mScroller.setFriction(friction);
	}

	public void setDraggableView(View view) {
		mDraggableView = view;
		requestLayout();
	}

	public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
		mCanScrollVerticallyDelegate = delegate;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mOnScrollChangedListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int total = getPaddingTop() + getPaddingBottom();
		// Every child except the last is measured with unbounded height so it takes its natural
		// size; this also gives the draggable view its measured height before the last child's
		// size is computed.
		for (int i = 0; i < count - 1; i++) {
			View child = getChildAt(i);
			measureChildWithMargins(child, widthMeasureSpec, 0, unspecified, 0);
			total += heightWithMargins(child);
		}
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? total
				: MeasureSpec.getSize(heightMeasureSpec);
		if (count > 0) {
			// 内容区占满标签栏以下的整个高度, 头部收起后正好铺满
			View last = getChildAt(count - 1);
			int tabsHeight = mDraggableView != null && mDraggableView.getParent() == this ? heightWithMargins(mDraggableView) : 0;
			LayoutParams lp = (LayoutParams) last.getLayoutParams();
			// Example: with a height of 1000, a draggable view 100 tall and no padding or margins,
			// the last child gets exactly 900; the result is clamped to 0 if the draggable view is
			// taller than the layout.
			int lastHeight = Math.max(0, height - tabsHeight - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin);
			measureChildWithMargins(last, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(lastHeight, MeasureSpec.EXACTLY), 0);
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
	}

	private int heightWithMargins(View child) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();
		return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int childLeft = getPaddingLeft() + lp.leftMargin;
			y += lp.topMargin;
			child.layout(childLeft, y, childLeft + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			y += child.getMeasuredHeight() + lp.bottomMargin;
		}
		if (mDraggableView != null && mDraggableView.getParent() == this) {
			// Scrolling stops when the draggable view's top margin reaches the top edge; for
			// example, a 300 px header above it gives a limit of 300.
			mMaxScrollY = mDraggableView.getTop() - ((LayoutParams) mDraggableView.getLayoutParams()).topMargin;
		} else {
			// Without a draggable child, the limit is how far the stacked content overflows the
			// layout height.
			mMaxScrollY = Math.max(0, y + getPaddingBottom() - (bottom - top));
		}
		// Pulls the scroll back in when a new layout lowers the limit.
		if (getScrollY() > mMaxScrollY) {
			scrollTo(0, mMaxScrollY);
		}
	}

	@Override
	public void scrollTo(int x, int y) {
		// x is ignored and y is held between 0 and mMaxScrollY, so scrollBy and flings cannot
		// overshoot.
		int newY = Math.max(0, Math.min(y, mMaxScrollY));
		int oldY = getScrollY();
		if (newY != oldY) {
			super.scrollTo(0, newY);
			if (mOnScrollChangedListener != null) {
				mOnScrollChangedListener.onScrollChanged(newY, oldY, mMaxScrollY);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(0, mScroller.getCurrY());
			postInvalidate();
		}
	}

	/** 手指移动 dy (向下为正) 时是否由本布局滚动 */
	private boolean canTakeGesture(float dy) {
		if (dy < 0) {
			// A finger moving up collapses the header while any of it is still showing.
			return getScrollY() < mMaxScrollY;
		}
		if (getScrollY() <= 0) {
			return false;
		}
		return mDownOnDraggable || mCanScrollVerticallyDelegate == null || !mCanScrollVerticallyDelegate.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mIsDragging = false;
			mScroller.forceFinished(true);
			// Children are laid out unscrolled, so the touch Y plus the scroll offset gives their
			// coordinates.
			float contentY = ev.getY() + getScrollY();
			mDownOnDraggable = mDraggableView != null && contentY >= mDraggableView.getTop() && contentY < mDraggableView.getBottom();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// dy is measured from the down point, and mLastY is reset on capture so the slop
			// distance is not applied as a jump.
			if (!mIsDragging && Math.abs(dy) > mTouchSlop && canTakeGesture(dy)) {
				mIsDragging = true;
				mLastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			releaseVelocityTracker();
			break;
		}
		return mIsDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = ev.getY();
			mScroller.forceFinished(true);
			// Claiming the down event keeps the following moves coming here when no child took it.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsDragging && Math.abs(ev.getY() - mDownY) > mTouchSlop) {
				mIsDragging = true;
				mLastY = ev.getY();
			}
			if (mIsDragging) {
				// If the finger moves up 10 px, getY drops by 10 and the scroll offset grows by
				// 10, collapsing the header.
				scrollBy(0, (int) (mLastY - ev.getY()));
				mLastY = ev.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsDragging) {
				// Velocity is in pixels per second, capped at the system maximum. The fling runs
				// opposite to it because a downward finger means a smaller scroll offset, and it
				// is bounded to the range 0 through mMaxScrollY.
				mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
				int velocityY = (int) mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinFlingVelocity) {
					mScroller.fling(0, getScrollY(), 0, -velocityY, 0, 0, 0, mMaxScrollY);
					postInvalidate();
				}
			}
			mIsDragging = false;
			releaseVelocityTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsDragging = false;
			releaseVelocityTracker();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			// The tracker is obtained lazily and recycled on up or cancel, so each gesture starts
			// with fresh history.
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void releaseVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
