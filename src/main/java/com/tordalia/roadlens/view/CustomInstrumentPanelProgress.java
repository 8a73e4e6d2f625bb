/*
 * Draws a round gauge from two bitmaps taken from the foreIcon and backIcon attributes. The back
 * image is drawn whole; then the canvas is clipped to a pie slice and the fore image is drawn
 * inside it. The slice starts at the initial angle and grows with where the current progress lies
 * between the minimum and maximum, so the full range gives 360 degrees. setCurProgress stores the
 * value and asks for a redraw through postInvalidate.
 */
package com.tordalia.roadlens.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.tordalia.roadlens.R;

/**
 * 
 * 文件描述：仪表盘自定义控件
 */
@SuppressLint("NewApi")
public class CustomInstrumentPanelProgress extends View {
	private float curProgress = 0;
	Bitmap mforeBitmap;
	Bitmap mbackBitmap;
	private int mInitAngle = 150;
	int radius;
	private int maxValue;//最大值
	private int minValue;//最小值
	/**
	 * Both attributes must resolve to BitmapDrawables, since they are cast directly. The radius is
	 * half the back bitmap's width, so the slice is centred at (radius, radius).
	 */
	public CustomInstrumentPanelProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
			if (android.os.Build.VERSION.SDK_INT > 11) {// 版本号
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 解决Path()函数
			}
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomInstrumentPanelProgress);
		Drawable foreIcon = a.getDrawable(R.styleable.CustomInstrumentPanelProgress_foreIcon);
		Drawable backIcon = a.getDrawable(R.styleable.CustomInstrumentPanelProgress_backIcon);
		mforeBitmap = ((BitmapDrawable) foreIcon).getBitmap();
		mbackBitmap = ((BitmapDrawable) backIcon).getBitmap();
		setWillNotDraw(false);// 启用 onDraw(Canvas canvas)
		radius = mbackBitmap.getWidth() /2;
		a.recycle();
	}
	
	public float getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(float curProgress) {
		this.curProgress = curProgress;
		postInvalidate();
	}

	public void setInitAngle(int mInitAngle) {
		this.mInitAngle = mInitAngle;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mbackBitmap, 0, 0, null);
		// The end angle is start plus (progress - min) * 360 / (max - min). Example: start 150,
		// min 0, max 200 and progress 50 give 150 + 90 = 240. Both bounds start at 0, so the
		// setters have to give them different values before the first draw.
		getSectorClipCanvas(canvas,radius, radius, radius, mInitAngle, mInitAngle+(curProgress-minValue)*360/(maxValue-minValue) );
		canvas.drawBitmap(mforeBitmap, 0, 0, null);
	}

	/**
	 * The last parameter is the end angle, not a sweep; addArc gets the difference between the two
	 * angles. The triangle from the centre to both ends of the arc, together with the arc, covers
	 * the pie slice. Angles are in degrees, measured clockwise from the positive x axis because
	 * screen y points down.
	 */
	private void getSectorClipCanvas(Canvas canvas,float center_X,float center_Y,float r,float startAngle,float sweepAngle) {
		// 画扇形
		Path path = new Path();

		path.moveTo(center_X, center_Y);
		path.lineTo((float) (center_X + r
				* Math.cos(startAngle * Math.PI / 180)), (float) (center_Y + r
				* Math.sin(startAngle * Math.PI / 180)));
		path.lineTo((float) (center_X + r
				* Math.cos(sweepAngle * Math.PI / 180)), (float) (center_Y + r
				* Math.sin(sweepAngle * Math.PI / 180)));
		path.close();

		RectF rectF = new RectF(center_X - r, center_Y - r, center_X
				+ r, center_Y + r);
		// The clip stays in force for the rest of this onDraw, so the fore bitmap shows only
		// inside the slice.
		path.addArc(rectF, startAngle, sweepAngle - startAngle);
		// 剪切画布
		canvas.clipPath(path);
	}
}
