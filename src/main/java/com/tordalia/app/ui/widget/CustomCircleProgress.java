/*
 * Draws a circular progress indicator from two bitmaps: the background is painted in full, the
 * canvas is clipped to a pie sector, and the foreground appears inside that sector only. The
 * sector begins at -90°, the top, and grows clockwise by curProgress * 360 / 100 degrees,
 * truncated by integer division. setCurProgress() saves the value and calls postInvalidate(),
 * which is usable from any thread.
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
 * 自定义圆形进度条
 */
@SuppressLint("NewApi")
public class CustomCircleProgress extends View {
	private int curProgress = 0;// 当前进度0-100
	private int mInitAngle = -90;// 初始角度
	Bitmap mforeBitmap;
	Bitmap mbackBitmap;

	int radius;

	public CustomCircleProgress(final Context context, AttributeSet attrs) {
		super(context, attrs);

		if (Build.VERSION.SDK_INT > 11) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速，使用软件绘制
		}

		mforeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detect_index_bg_full);
		mbackBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.detect_index_bg_empty);

		setWillNotDraw(false);

		// Both bitmaps are drawn at the origin, so the sector's centre and radius come from half
		// the background's width.
		radius = mbackBitmap.getWidth() / 2;

	}

	public int getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
		this.postInvalidate();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(mbackBitmap, 0, 0, null);
		getSectorClipCanvas(canvas, radius, radius, radius, mInitAngle, mInitAngle + (curProgress * 360 / 100));
		canvas.drawBitmap(mforeBitmap, 0, 0, null);
	}

	/**
	 * 获取剪辑扇形的画布
	 */
	private void getSectorClipCanvas(Canvas canvas, float center_X, float center_Y, float r, float startAngle, float sweepAngle) {

		Path path = new Path();
		path.moveTo(center_X, center_Y);
		path.lineTo((float) (center_X + r * Math.cos(startAngle * Math.PI / 180)), (float) (center_Y + r * Math.sin(startAngle * Math.PI / 180)));
		path.lineTo((float) (center_X + r * Math.cos(sweepAngle * Math.PI / 180)), (float) (center_Y + r * Math.sin(sweepAngle * Math.PI / 180)));
		path.close();
		RectF rectF = new RectF(center_X - r, center_Y - r, center_X + r, center_Y + r);
		// The last parameter is the end angle, so the arc sweeps end minus start; for example,
		// progress 50 sweeps from -90 to 90, the right half.
		path.addArc(rectF, startAngle, sweepAngle - startAngle);
		canvas.clipPath(path);
	}
}
