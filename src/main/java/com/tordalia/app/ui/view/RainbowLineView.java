/*
 * View that paints a horizontal color gradient. onDraw fills one-pixel-wide, full-height columns
 * across the width, each colored by BusinessUtils.findColorByProportion from the column index and
 * the total width.
 */
package com.tordalia.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.app.utils.BusinessUtils;

public class RainbowLineView extends View {

	public RainbowLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RainbowLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RainbowLineView(Context context) {
		super(context);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		int w = getWidth();
		Rect rect;
		Paint paint = new Paint();
		// Column i fills x from i-1 to i, so a width of 3 draws two columns, for i = 1 and i = 2.
		for (int i = 1; i < w; i++) {
			rect = new Rect(i - 1, 0, i, h);
			paint.setColor(BusinessUtils.findColorByProportion(i, w));
			canvas.drawRect(rect, paint);
		}
	}
}
