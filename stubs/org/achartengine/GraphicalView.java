// Replacement for achartengine's GraphicalView: a View that draws its chart.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.XYChart;

/**
 * Unlike achartengine's view, this one offers no touch panning or zooming.
 */
public class GraphicalView extends View {

	private final XYChart mChart;
	private final Paint mPaint = new Paint();

	public GraphicalView(Context context, XYChart chart) {
		super(context);
		mChart = chart;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mChart.draw(canvas, 0, 0, getWidth(), getHeight(), mPaint);
	}
}
