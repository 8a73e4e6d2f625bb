/*
 * Draws a grey ring with a red arc that sweeps clockwise from the top as a countdown runs, and
 * prints the whole seconds left in the middle. The caller sets the total time first and then calls
 * startCountDownTime. That call starts a linear animator, which writes progress from 0 to 1 and
 * redraws on each frame. onDraw derives both the arc and the seconds from countdownTime and
 * progress, and the listener is called when the animator ends.
 */
package com.tordalia.app.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 倒计时圆环: 圆环随时间走完一圈, 中间显示剩余秒数; 时间到后回调 OnCountdownFinishListener.
 */
public class CountDownProgress extends View {
	/**
	 * Total length in milliseconds; it is both the animator duration and the base for the seconds
	 * shown.
	 */
	private long countdownTime = 0;
	/**
	 * Fraction of the countdown already elapsed, from 0 to 1, written by the animator and read by
	 * onDraw.
	 */
	private float progress = 0f;
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float strokeWidth;

	public CountDownProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		strokeWidth = 4 * density;
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		ringPaint.setColor(Color.parseColor("#DDDDDD"));
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(Color.parseColor("#E74C3C"));
		textPaint.setColor(Color.parseColor("#E74C3C"));
		textPaint.setTextSize(24 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 倒计时总时长, 毫秒 */
	public void setCountdownTime(long countdownTime) {
		this.countdownTime = countdownTime;
		invalidate();
	}

	public void startCountDownTime(final OnCountdownFinishListener listener) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		// The duration is read here, so setCountdownTime must come first; changing it later alters
		// the seconds shown but not how long the ring runs.
		animator.setDuration(countdownTime);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		// AnimatorListenerAdapter lets this override only the end callback; a null listener just
		// skips the notice.
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.countdownFinished();
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The stroke is centred on the path, so inset by half a stroke on each side: at 200x200
		// with an 8px stroke, size is 192 and bounds run from 4 to 196.
		float size = Math.min(w, h) - strokeWidth;
		bounds.set((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawArc(bounds, 0, 360, false, ringPaint);
		// Starts at -90 degrees (the top); progress 0.25 sweeps 90 degrees.
		canvas.drawArc(bounds, -90, 360 * progress, false, progressPaint);
		// 剩余秒数向上取整, 6000ms 开始时显示 6s
		long left = (long) Math.ceil(countdownTime * (1 - progress) / 1000.0);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so subtracting half of ascent plus descent centres the glyphs
		// vertically on the ring centre.
		canvas.drawText(left + "s", bounds.centerX(), bounds.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
	}

	public interface OnCountdownFinishListener {
		void countdownFinished();
	}
}
