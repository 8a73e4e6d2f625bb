/*
 * A dot indicator for a ViewPager. It draws one ring per page and a filled dot on the current
 * page. setViewPager subscribes to page selection and adapter changes, which update mCurrentPage
 * or trigger a new measure and draw. onMeasure and onDraw both size the row of dots from the page
 * count and the radius.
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
 * 圆点页面指示器: 每页一个圆点横向排列, 当前页的圆点填充 fillColor
 *
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	/**
	 * The radius of each dot in pixels; the default is 3 dp.
	 */
	private float mRadius;
	private boolean mCentered;
	private Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	/**
	 * The index of the filled dot. setViewPager and onPageSelected set it.
	 */
	private int mCurrentPage;

	/**
	 * Reads centered, radius, fillColor, pageColor, strokeColor and strokeWidth.
	 */
	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator);
		mCentered = a.getBoolean(R.styleable.CirclePageIndicator_centered, true);
		mRadius = a.getDimension(R.styleable.CirclePageIndicator_radius, 3 * density);
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, 0xFFFFFFFF));
		mPaintPageFill.setStyle(Paint.Style.FILL);
		// The default page colour has alpha 0, so onDraw skips the page fill unless a colour is
		// given.
		mPaintPageFill.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, 0x00000000));
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, 0xFFDDDDDD));
		mPaintStroke.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, density));
		a.recycle();
	}

	public void setViewPager(ViewPager view) {
		// The indicator is removed from the previous pager so that pager no longer moves the dot.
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

	private int getCount() {
		// The count is 0 when there is no pager or adapter. onDraw then draws nothing, and
		// onMeasure asks for the padding plus 1 px.
		return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// Dot centres are 3 radii apart: one diameter plus a one-radius gap.
		float threeRadius = mRadius * 3;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float x0 = getPaddingLeft() + mRadius;
		if (mCentered) {
			// With a radius of 3 and 4 pages the row spans 4 * 9 - 3 = 33 px, so the first centre
			// moves right by half of the free width left after those 33 px.
			x0 += ((getWidth() - getPaddingLeft() - getPaddingRight()) - (count * threeRadius - mRadius)) / 2f;
		}
		// A stroke is drawn centred on its path. Shrinking the radius by half the stroke width
		// keeps the ring's outer edge within mRadius.
		float strokeRadius = mRadius - mPaintStroke.getStrokeWidth() / 2f;
		for (int i = 0; i < count; i++) {
			float x = x0 + i * threeRadius;
			if (mPaintPageFill.getAlpha() > 0) {
				canvas.drawCircle(x, y, strokeRadius, mPaintPageFill);
			}
			if (mPaintStroke.getStrokeWidth() > 0) {
				canvas.drawCircle(x, y, strokeRadius, mPaintStroke);
			}
		}
		// The filled dot is drawn last at the full radius, covering the ring. The min keeps it on
		// the last dot if the page count has dropped below the stored page.
		canvas.drawCircle(x0 + Math.min(mCurrentPage, count - 1) * threeRadius, y, mRadius, mPaintFill);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The wanted width is the row span plus padding; for example, 4 pages of radius 3 give 33
		// px plus 1 for the int cast. resolveSize then applies the parent's limits.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 3 * mRadius - mRadius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * Scroll progress is ignored, so the filled dot jumps only when a page is selected.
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
