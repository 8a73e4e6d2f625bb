// Replacement for achartengine's LineChart: draws each series as a line with its point markers.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends XYChart {

	public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(dataset, renderer);
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer seriesRenderer, int seriesIndex) {
		int count = series.getItemCount();
		if (count == 0) {
			return;
		}
		paint.setColor(seriesRenderer.getColor());
		paint.setStyle(Paint.Style.STROKE);
		// Fixed at 1 pixel, where achartengine uses the series renderer's line width.
		paint.setStrokeWidth(1);
		Path path = new Path();
		path.moveTo(toScreenX(series.getX(0)), toScreenY(series.getY(0)));
		for (int i = 1; i < count; i++) {
			path.lineTo(toScreenX(series.getX(i)), toScreenY(series.getY(i)));
		}
		canvas.drawPath(path, paint);

		if (seriesRenderer instanceof XYSeriesRenderer && ((XYSeriesRenderer) seriesRenderer).getPointStyle() != null) {
			paint.setStyle(((XYSeriesRenderer) seriesRenderer).isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
			for (int i = 0; i < count; i++) {
				// Any point style gives a circle here; achartengine draws the shape the style
				// names.
				canvas.drawCircle(toScreenX(series.getX(i)), toScreenY(series.getY(i)), mRenderer.getPointSize(), paint);
			}
		}
		if (seriesRenderer.isDisplayChartValues()) {
			for (int i = 0; i < count; i++) {
				drawChartValue(canvas, paint, seriesRenderer, series.getY(i), toScreenX(series.getX(i)), toScreenY(series.getY(i)) - mRenderer.getPointSize());
			}
		}
	}
}
