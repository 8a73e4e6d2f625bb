/*
 * Ring-style progress view: a grey full circle with a blue arc over it whose sweep is progress
 * times 360 degrees. onSizeChanged fits a square inside the padding, and onDraw clamps progress to
 * 0..1.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度: progress 取 0 到 1, 从顶部顺时针画出进度弧. getProgress/setProgress are also the
 * "progress" property an ObjectAnimator drives.
 */
public class HoloCircularProgressBar extends View {
	private float mProgress = 0f;
	private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mCircleBounds = new RectF();
	private float mStrokeWidth;

	public HoloCircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mStrokeWidth = 10 * getResources().getDisplayMetrics().density;
		mBackgroundPaint.setStyle(Paint.Style.STROKE);
		mBackgroundPaint.setStrokeWidth(mStrokeWidth);
		mBackgroundPaint.setColor(Color.parseColor("#DDDDDD"));
		mProgressPaint.setStyle(Paint.Style.STROKE);
		mProgressPaint.setStrokeWidth(mStrokeWidth);
		mProgressPaint.setColor(Color.parseColor("#33B5E5"));
	}

	public float getProgress() {
		return mProgress;
	}

	public void setProgress(float progress) {
		// Values are stored as given, even outside 0..1; only the drawn sweep is clamped.
		mProgress = progress;
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Subtracting the stroke keeps the centred stroke inside the padded area. With no padding,
		// 200x100 and a 20px stroke, the diameter is 80, giving left 60 and top 10.
		float diameter = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) - mStrokeWidth;
		float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - diameter) / 2;
		float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - diameter) / 2;
		mCircleBounds.set(left, top, left + diameter, top + diameter);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(mCircleBounds, 0, 360, false, mBackgroundPaint);
		// Clamping means 1.5 draws a full ring and -0.2 draws nothing.
		canvas.drawArc(mCircleBounds, -90, 360 * Math.max(0f, Math.min(1f, mProgress)), false, mProgressPaint);
	}
}
