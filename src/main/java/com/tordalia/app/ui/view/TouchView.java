/*
 * A red circle labelled with LABEL that can be dragged sideways along its strip and clicked with a
 * tap. Its centre is stored in centerX, and getCenterX always clamps it so the circle stays inside
 * the view; a negative value places it at the right end. onTouchEvent keeps the drag state from
 * ACTION_DOWN to ACTION_UP, and it moves the circle only once the finger has passed the touch
 * slop. A tap that never passed the slop ends in performClick.
 */
package com.tordalia.app.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 首页“看一看”悬浮按钮: 画一个圆形按钮, 手指按住可沿横向拖动到别处, 轻点时触发点击.
 * Only touches that start on the circle are taken, so the rest of the strip stays see-through to
 * taps.
 */
public class TouchView extends View {
	private static final String LABEL = "看一看";

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int diameter;
	private final int touchSlop;
	/** 圆心横坐标, 负数表示还没放置 (放在最右边) */
	private float centerX = -1;
	/**
	 * Finger x and circle centre at ACTION_DOWN; a drag moves the centre by the finger's offset
	 * from downX.
	 */
	private float downX, downCenterX;
	private boolean dragging;

	public TouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		diameter = (int) (56 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		circlePaint.setColor(Color.parseColor("#E74C3C"));
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(13 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for one diameter each way, but resolveSize lets an exact or larger parent spec
		// widen the strip.
		setMeasuredDimension(resolveSize(diameter, widthMeasureSpec), resolveSize(diameter, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getCenterX();
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, diameter / 2f, circlePaint);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(LABEL, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
	}

	private float getCenterX() {
		float min = diameter / 2f;
		// max never drops below min, so a view narrower than the circle still centres at the
		// radius. At width 1080 with a 168px circle, centres lie from 84 to 996, and a stored 1200
		// draws at 996.
		float max = Math.max(min, getWidth() - diameter / 2f);
		if (centerX < 0) {
			return max;
		}
		return Math.max(min, Math.min(max, centerX));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only the horizontal distance is checked; returning false leaves the gesture to views
			// behind.
			if (Math.abs(event.getX() - getCenterX()) > diameter / 2f) {
				return false;
			}
			downX = event.getX();
			downCenterX = getCenterX();
			dragging = false;
			setPressed(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
				// Once dragging, a scrolling parent may not take the gesture away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (dragging) {
				// Stored unclamped; getCenterX clamps on each read, so the next drag starts from
				// the drawn position.
				centerX = downCenterX + event.getX() - downX;
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			setPressed(false);
			if (!dragging) {
				// A drag that passed the slop never clicks, and ACTION_CANCEL never clicks either.
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			return true;
		}
		return false;
	}
}
