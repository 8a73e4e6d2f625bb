/*
 * Horizontal ProgressBar that draws a caller-given string centred in white over the bar, separate
 * from the numeric progress.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 带文字的横向进度条: setProgress(String) 设置画在进度条中间的文字, 空串不画
 */
public class TextProgressBar extends ProgressBar {
	private String text = "";
	private Paint mPaint;

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * An overload that leaves setProgress(int) and the bar's own progress untouched; only the
	 * label changes.
	 */
	public synchronized void setProgress(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Null or empty text draws only the bar.
		if (text == null || text.length() == 0) {
			return;
		}
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		float x = (getWidth() - rect.width()) / 2f;
		// The baseline sits at half of height plus text height, so the text box is centred
		// vertically.
		float y = (getHeight() + rect.height()) / 2f;
		canvas.drawText(text, x, y, mPaint);
	}
}
