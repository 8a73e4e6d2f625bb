/*
 * A line indicator for a ViewPager. It draws one short horizontal line per page and gives the
 * current page's line a different paint. setViewPager and setCurrentItem set mCurrentPage, page
 * selection updates it, and adapter changes trigger a new measure. onMeasure and onDraw compute
 * the row from the page count, line width and gap.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.oxygen.R;

/**
 * 线段页面指示器: 每页一段横线, 当前页为 selectedColor, 其余为 unselectedColor
 *
 */
public class LinePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * The line width defaults to 12 dp and the gap between lines to 4 dp.
	 */
	private float mLineWidth;
	private float mGapWidth;
	private boolean mCentered;
	private Paint mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private int mCurrentPage;

	/**
	 * Reads centered, lineWidth, gapWidth, strokeWidth, selectedColor and unselectedColor.
	 */
	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LinePageIndicator);
		mCentered = a.getBoolean(R.styleable.LinePageIndicator_centered, true);
		mLineWidth = a.getDimension(R.styleable.LinePageIndicator_lineWidth, 12 * density);
		mGapWidth = a.getDimension(R.styleable.LinePageIndicator_gapWidth, 4 * density);
		float strokeWidth = a.getDimension(R.styleable.LinePageIndicator_strokeWidth, density);
		// Both paints get the same stroke width, which drawLine uses as the line's thickness.
		mPaintSelected.setStrokeWidth(strokeWidth);
		mPaintSelected.setColor(a.getColor(R.styleable.LinePageIndicator_selectedColor, 0xFF33B5E5));
		mPaintUnselected.setStrokeWidth(strokeWidth);
		mPaintUnselected.setColor(a.getColor(R.styleable.LinePageIndicator_unselectedColor, 0xFFBBBBBB));
		a.recycle();
	}

	public void setViewPager(ViewPager view) {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		// 页数随适配器数据变化, 重新测量
		mViewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				requestLayout();
				invalidate();
			}
		});
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	/**
	 * Requires setViewPager first. The indicator updates at once without waiting for the pager's
	 * onPageSelected.
	 */
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	private int getCount() {
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		float lineAndGap = mLineWidth + mGapWidth;
		// With 3 pages, 12 px lines and 4 px gaps: 3 * 16 - 4 = 44 px, since there is no gap after
		// the last line.
		float indicatorWidth = count * lineAndGap - mGapWidth;
		// The lines run through the vertical middle of the area inside the padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float x0 = getPaddingLeft();
		if (mCentered) {
			x0 += (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - indicatorWidth / 2f;
		}
		for (int i = 0; i < count; i++) {
			float x = x0 + i * lineAndGap;
			canvas.drawLine(x, y, x + mLineWidth, y, i == mCurrentPage ? mPaintSelected : mPaintUnselected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * (mLineWidth + mGapWidth) - mGapWidth + 1);
		// The height is just the stroke width plus padding and 1 px for the int cast.
		int height = (int) (getPaddingTop() + getPaddingBottom() + mPaintSelected.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Scroll progress is ignored, so the highlight moves only when a page is selected.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
