/*
 * Draws a coloured bar along the bottom edge of the tab row, under the tab at the pager's current
 * position. The pager callbacks store the position and swipe offset and invalidate. dispatchDraw
 * then paints the bar from the bounds of the tab children.
 */
package com.tordalia.app.headertab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

/**
 * TabPageIndicator with a coloured line under the current tab that follows the pager while it
 * is swiped.
 */
public class PagerSlidingTabStrip extends TabPageIndicator {
	private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mIndicatorHeight;
	private int mCurrentPosition;
	private float mCurrentPositionOffset;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default bar thickness is 2 dp, truncated to whole pixels; at density 3 that is 6 px.
		mIndicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
		mIndicatorPaint.setColor(0xFF666666);
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorPaint.setColor(getResources().getColor(resId));
		invalidate();
	}

	/** 指示线高度, 像素 */
	public void setIndicatorHeight(int indicatorHeightPx) {
		mIndicatorHeight = indicatorHeightPx;
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPosition = position;
		// The offset runs from 0 to 1 toward the next page and drives the interpolation in
		// dispatchDraw.
		mCurrentPositionOffset = positionOffset;
		invalidate();
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPosition = position;
		// Clearing the offset snaps the bar onto the selected tab instead of leaving it between
		// two tabs.
		mCurrentPositionOffset = 0f;
		invalidate();
		super.onPageSelected(position);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the tabs so their backgrounds do not cover the line.
		super.dispatchDraw(canvas);
		// Nothing is drawn while there are no tabs yet or while the stored position points past
		// them.
		if (mTabLayout.getChildCount() == 0 || mCurrentPosition >= mTabLayout.getChildCount()) {
			return;
		}
		View tab = mTabLayout.getChildAt(mCurrentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// 滑动中线条在当前和下一个标签之间按偏移插值
		if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabLayout.getChildCount() - 1) {
			View next = mTabLayout.getChildAt(mCurrentPosition + 1);
			// Example: the current tab spans 0 to 100 and the next spans 100 to 250; an offset of
			// 0.4 gives a bar from 40 to 160.
			left = left + mCurrentPositionOffset * (next.getLeft() - left);
			right = right + mCurrentPositionOffset * (next.getRight() - right);
		}
		int height = getHeight();
		canvas.drawRect(left, height - mIndicatorHeight, right, height, mIndicatorPaint);
	}
}
