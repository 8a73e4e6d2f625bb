/*
 * Custom view that draws adapter texts in rows around a highlighted centre row and lets the user
 * drag or fling them. Drags and flings feed pixel deltas into scrollByPixels, which keeps a
 * leftover offset of under a row and steps mCurrentItem through setCurrentItem, the one place that
 * calls the listeners. onDraw paints rows relative to mCurrentItem, shifted by that offset. The
 * offset returns to 0 when a touch ends without a fling, or when computeScroll sees the fling's
 * Scroller finish.
 */
package com.tordalia.oxygen.xthird.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.tordalia.oxygen.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器: 上下拖动或快速滑动选择, 中间一项为当前项, 标签显示在当前项右侧
 *
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_VALUE_COLOR = 0xFF000000;
	private static final int DEF_ITEM_COLOR = 0xFF999999;
	private static final int DEF_TEXT_SIZE_SP = 18;

	private WheelAdapter mAdapter;
	private int mCurrentItem = 0;
	private int mVisibleItems;
	private boolean mCyclic = false;
	private String mLabel;
	private List<OnWheelChangedListener> mChangingListeners = new LinkedList<OnWheelChangedListener>();

	private TextPaint mValuePaint;
	private TextPaint mItemPaint;
	/** 拖动偏移(px), 正值为内容向下移动 */
	private int mScrollOffset = 0;
	private float mLastTouchY;
	private Scroller mScroller;
	private int mLastScrollerY;
	private GestureDetector mGesture;

	/**
	 * Reads visibleItems, valustextColor (current item), itemtextColor (other items) and
	 * itemtextsize from the layout.
	 */
	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float defTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEF_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OFWheelView);
		mVisibleItems = a.getInt(R.styleable.OFWheelView_visibleItems, DEF_VISIBLE_ITEMS);
		int valueColor = a.getColor(R.styleable.OFWheelView_valustextColor, DEF_VALUE_COLOR);
		int itemColor = a.getColor(R.styleable.OFWheelView_itemtextColor, DEF_ITEM_COLOR);
		float textSize = a.getDimension(R.styleable.OFWheelView_itemtextsize, defTextSize);
		a.recycle();

		mValuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mValuePaint.setColor(valueColor);
		mValuePaint.setTextSize(textSize);
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		// Copies the size, alignment and anti-aliasing of the value paint, so only the colour
		// differs between the centre row and the others.
		mItemPaint = new TextPaint(mValuePaint);
		mItemPaint.setColor(itemColor);

		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The Scroller starts at y 0 on every fling, so the last-read position is reset
				// with it; the huge bounds let it run until it slows, and scrollByPixels handles
				// the ends.
				mLastScrollerY = 0;
				mScroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
				return true;
			}
		});
	}

	/**
	 * The current item is kept as it is, even if the new adapter has fewer items.
	 */
	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		mLabel = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * On a cyclic wheel an index out of range wraps round; otherwise it is ignored. Listeners are
	 * told when the item changes.
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		int count = mAdapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// Double modulo keeps negative input in range: index -1 with 10 items gives ((-1 % 10)
			// + 10) % 10 = 9.
			index = ((index % count) + count) % count;
		}
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener listener : mChangingListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	private String getItemText(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return null;
		}
		int count = mAdapter.getItemsCount();
		// Only a cyclic wheel wraps; otherwise an index past either end reaches the adapter, which
		// returns null, and onDraw skips that row.
		if (mCyclic) {
			index = ((index % count) + count) % count;
		}
		return mAdapter.getItem(index);
	}

	private int getItemHeight() {
		// Rows share the padded height equally, so 300 px over 5 visible items gives 60 px each;
		// before layout the height is 0 and the fallback matches the row height onMeasure asks
		// for.
		int h = (getHeight() - getPaddingTop() - getPaddingBottom()) / mVisibleItems;
		return h > 0 ? h : (int) (mValuePaint.getTextSize() * 2);
	}

	private float getLabelWidth() {
		return mLabel == null ? 0 : mValuePaint.measureText(" " + mLabel);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = mAdapter != null ? mAdapter.getMaximumLength() : 2;
		int width = (int) (mValuePaint.measureText("0") * (maxLength + 2) + getLabelWidth())
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (mValuePaint.getTextSize() * 2) * mVisibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		float labelWidth = getLabelWidth();
		// The label width is left out of the centring area, so the value and the label to its
		// right sit together in the middle.
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / 2f;

		// 当前项上下的分隔线
		canvas.drawLine(getPaddingLeft(), centerY - itemHeight / 2f, getWidth() - getPaddingRight(), centerY - itemHeight / 2f, mItemPaint);
		canvas.drawLine(getPaddingLeft(), centerY + itemHeight / 2f, getWidth() - getPaddingRight(), centerY + itemHeight / 2f, mItemPaint);

		// Half the sum of ascent and descent moves the baseline so that text is centred vertically
		// on a row's middle.
		float textOffset = -(mValuePaint.ascent() + mValuePaint.descent()) / 2f;
		// One row beyond each visible edge is drawn, so 5 visible items give rows -3 to 3 and a
		// row sliding in during a drag is already painted; the clip keeps it inside the padding.
		int half = mVisibleItems / 2 + 1;
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		for (int i = -half; i <= half; i++) {
			String text = getItemText(mCurrentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + mScrollOffset + textOffset;
			canvas.drawText(text, centerX, y, i == 0 ? mValuePaint : mItemPaint);
			if (i == 0 && mLabel != null) {
				// Text is drawn centre-aligned, so adding half the value width and half the label
				// width places the label just right of the value.
				float x = centerX + mValuePaint.measureText(text) / 2f + labelWidth / 2f;
				canvas.drawText(" " + mLabel, x, centerY + textOffset, mValuePaint);
			}
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return true;
		}
		boolean fling = mGesture.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastTouchY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollByPixels((int) (event.getY() - mLastTouchY));
			mLastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A plain drag ends by snapping the leftover offset to 0; after a fling, computeScroll
			// does this once the Scroller finishes.
			if (!fling && mScroller.isFinished()) {
				mScrollOffset = 0;
				invalidate();
			}
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		// Android calls this while drawing; the invalidate at the end keeps it running frame by
		// frame until the fling is over.
		if (mScroller.isFinished()) {
			return;
		}
		mScroller.computeScrollOffset();
		int y = mScroller.getCurrY();
		scrollByPixels(y - mLastScrollerY);
		mLastScrollerY = y;
		if (mScroller.isFinished()) {
			mScrollOffset = 0;
		}
		invalidate();
	}

	/**
	 * Each time the offset passes half an item, the current item moves by one; a wheel that is
	 * not cyclic stops at its first and last items.
	 */
	private void scrollByPixels(int dy) {
		int itemHeight = getItemHeight();
		int count = mAdapter.getItemsCount();
		mScrollOffset += dy;
		// Rounding changes the item once the offset passes half a row: with 60 px rows, 35 px
		// gives 1 and 29 px gives 0.
		int passed = Math.round((float) mScrollOffset / itemHeight);
		if (passed != 0) {
			int target = mCurrentItem - passed;
			if (!mCyclic) {
				target = Math.max(0, Math.min(target, count - 1));
			}
			// Only the rows actually passed are taken off the offset: from 35 px, one item up
			// leaves 35 - 60 = -25 px, so the drawing does not jump.
			mScrollOffset -= (mCurrentItem - target) * itemHeight;
			setCurrentItem(target);
		}
		// At an end, a further pull is dropped and any fling stopped; at item 0 a 35 px pull
		// clamps target to 0, so the offset stays 35 until it is cleared here.
		if (!mCyclic && ((mCurrentItem <= 0 && mScrollOffset > 0) || (mCurrentItem >= count - 1 && mScrollOffset < 0))) {
			mScrollOffset = 0;
			mScroller.forceFinished(true);
		}
		invalidate();
	}
}
