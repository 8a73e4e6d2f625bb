/*
 * Draws a circular progress indicator: the empty background bitmap is painted whole, the canvas is
 * clipped to a pie sector starting at twelve o'clock, and the full foreground bitmap is painted
 * through that clip. setCurProgress stores a percentage and triggers a redraw, and onDraw turns it
 * into the sector's end angle.
 */
package com.tordalia.app.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.ixmerio.jiaxingrenbaoapp.R;

/**
 * Circular progress that reveals the foreground bitmap as a sector over the background bitmap.
 */
@SuppressLint("NewApi")
public class HabitCircleProgress extends View {
	private int curProgress = 0;
	int radius ;
	private int mInitAngle = -90; // 初始角度，置于Y轴正上方
	public HabitCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(Build.VERSION.SDK_INT>11 ){
			// Uses a software layer so that the path clip applied in onDraw takes effect.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mforeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detect_habit_bg_full);
		mbackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detect_index_bg_empty);
		setWillNotDraw(false);
		radius = mbackBitmap.getWidth()/2;
	}

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
		// postInvalidate only queues a redraw, and it may be called from a thread other than the
		// UI thread.
		this.postInvalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mbackBitmap, 0, 0, null);
		// The end angle uses integer math: progress 25 gives -90 + 9000/100 = 0, a quarter sector
		// from twelve to three o'clock.
		getSectorClipCanvas(canvas, radius, radius, radius,mInitAngle , (mInitAngle + curProgress * 360 / 100));
		canvas.drawBitmap(mforeBitmap, 0, 0, null);
		
	}

	/**
	 * sweepAngle is used as the end angle, and the arc's sweep is its difference from startAngle.
	 * The triangle centre-start-end plus that arc together cover the wedge, so progress 0 leaves
	 * none of the foreground visible.
	 */
	private void getSectorClipCanvas(Canvas canvas, float center_X, float center_Y, 
			float r, float startAngle, float sweepAngle) {
	Path path = new Path();
	path.moveTo(center_X, center_Y);
	path.lineTo(center_X + (float) (r * Math.cos(startAngle * Math.PI / 180)),
			center_Y + (float) (r * Math.sin(startAngle * Math.PI / 180)));
	path.lineTo(center_X + (float) (r * Math.cos(sweepAngle * Math.PI / 180)),
			center_Y + (float) (r * Math.sin(sweepAngle * Math.PI / 180)));
	path.close();
	RectF rect = new RectF(center_X - r, center_Y - r, center_X + r, center_Y
			+ r);
	path.addArc(rect, startAngle, sweepAngle - startAngle);
	canvas.clipPath(path);
	}

	

	Bitmap mforeBitmap ;
	Bitmap mbackBitmap ;

}
