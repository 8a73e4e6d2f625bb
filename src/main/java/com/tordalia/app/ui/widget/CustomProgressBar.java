/*
 * Draws the progress as a whole percentage, centred in white over the normal horizontal bar.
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
 * 体检进度条: 横向进度条中间显示当前百分比, 如 "45%"
 */
public class CustomProgressBar extends ProgressBar {
	private Paint mPaint;

	public CustomProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = getMax();
		// Integer division truncates: progress 1 of max 3 shows "33%"; max 0 shows "0%" instead of
		// dividing by zero.
		String text = (max > 0 ? getProgress() * 100 / max : 0) + "%";
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// Uses the measured text box, with the baseline at half of height plus text height, so the
		// text sits roughly centred.
		canvas.drawText(text, (getWidth() - rect.width()) / 2f, (getHeight() + rect.height()) / 2f, mPaint);
	}
}
