// Replacement for achartengine's BarChart: draws each series as bars rising from zero.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class BarChart extends XYChart {

	/**
	 * Only DEFAULT exists here, where achartengine also offers STACKED; the stored type never
	 * changes how bars are drawn in this stub.
	 */
	public enum Type {
		DEFAULT
	}

	private final Type mType;

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
		mType = type;
	}

	/** How many points make one bar: one value, or a range of two. */
	protected int getPointsPerBar() {
		return 1;
	}

	@Override
	protected void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer seriesRenderer, int seriesIndex) {
		int step = getPointsPerBar();
		int bars = series.getItemCount() / step;
		if (bars == 0) {
			return;
		}
		// 柱宽：相邻两柱的间距按 barSpacing 留空，多个序列并排分用
		float distance = bars > 1 ? (toScreenX(series.getX((bars - 1) * step)) - toScreenX(series.getX(0))) / (bars - 1) : toScreenX(mMinX + 1) - toScreenX(mMinX);
		int seriesCount = mDataset.getSeriesCount();
		float halfWidth = (float) (distance / (2 * (1 + mRenderer.getBarSpacing())) / seriesCount);
		float offset = (2 * seriesIndex - (seriesCount - 1)) * halfWidth;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(seriesRenderer.getColor());
		if (seriesRenderer.isGradientEnabled()) {
			paint.setShader(new LinearGradient(0, toScreenY(seriesRenderer.getGradientStopValue()), 0, toScreenY(seriesRenderer.getGradientStartValue()),
					seriesRenderer.getGradientStopColor(), seriesRenderer.getGradientStartColor(), Shader.TileMode.CLAMP));
		}
		for (int b = 0; b < bars; b++) {
			int i = b * step;
			double low = step == 1 ? 0 : series.getY(i);
			double high = series.getY(i + step - 1);
			float cx = toScreenX(series.getX(i)) + offset;
			float top = clampY(toScreenY(Math.max(low, high)));
			float bottom = clampY(toScreenY(Math.min(low, high)));
			canvas.drawRect(cx - halfWidth, top, cx + halfWidth, bottom, paint);
		}
		if (seriesRenderer.isDisplayChartValues()) {
			for (int b = 0; b < bars; b++) {
				int i = b * step;
				double high = series.getY(i + step - 1);
				drawChartValue(canvas, paint, seriesRenderer, high, toScreenX(series.getX(i)) + offset, clampY(toScreenY(high)));
			}
		}
	}

	private float clampY(float sy) {
		return Math.max(mTop, Math.min(mBottom, sy));
	}
}
