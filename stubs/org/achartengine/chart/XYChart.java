// Replacement for achartengine's XYChart: draws an XY chart's titles, axes, labels, grid and legend; subclasses draw the series.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unlike achartengine, which can give a chart several Y scales and a vertical orientation, this
 * one draws a single scale laid out horizontally.
 */
public abstract class XYChart {

	protected final XYMultipleSeriesDataset mDataset;
	protected final XYMultipleSeriesRenderer mRenderer;
	/** the plot area and the value range shown in it, set by draw() */
	protected float mLeft, mTop, mRight, mBottom;
	protected double mMinX, mMaxX, mMinY, mMaxY;

	protected XYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		XYMultipleSeriesRenderer r = mRenderer;
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		computeRange();

		// 先量出Y轴刻度文字的宽度，留出左边的位置
		float labelsSize = r.getLabelsTextSize();
		paint.setTextSize(labelsSize);
		List<Double> yLabels = niceLabels(mMinY, mMaxY, r.getYLabels());
		float yLabelsWidth = 0;
		for (double v : yLabels) {
			yLabelsWidth = Math.max(yLabelsWidth, paint.measureText(getLabel(v)));
		}
		boolean hasXTitle = r.getXTitle() != null && r.getXTitle().length() > 0;
		boolean hasYTitle = r.getYTitle() != null && r.getYTitle().length() > 0;
		boolean hasTitle = r.getChartTitle() != null && r.getChartTitle().length() > 0;
		float axisTitleSize = r.getAxisTitleTextSize();
		float xTitleSpace = hasXTitle ? axisTitleSize * 1.5f : 0;
		float yTitleSpace = hasYTitle ? axisTitleSize * 1.5f : 0;
		float legendSpace = r.getLegendTextSize() * 2;
		int[] margins = r.getMargins();
		float yLabelsSpace = r.getYLabelsAlign() == Paint.Align.LEFT ? 0 : yLabelsWidth + 6;
		mLeft = x + Math.max(margins[1], yTitleSpace + yLabelsSpace);
		mTop = y + Math.max(margins[0], hasTitle ? r.getChartTitleTextSize() * 1.5f : 0);
		mRight = x + width - margins[3];
		mBottom = y + height - margins[2] - legendSpace - xTitleSpace - labelsSize * 1.5f;
		if (mRight <= mLeft || mBottom <= mTop) {
			return;
		}

		paint.setColor(r.getMarginsColor());
		canvas.drawRect(x, y, x + width, mTop, paint);
		canvas.drawRect(x, mBottom, x + width, y + height, paint);
		canvas.drawRect(x, mTop, mLeft, mBottom, paint);
		canvas.drawRect(mRight, mTop, x + width, mBottom, paint);

		// Y轴刻度
		for (double v : yLabels) {
			float sy = toScreenY(v);
			if (r.isShowGrid()) {
				paint.setColor(r.getGridColor());
				canvas.drawLine(mLeft, sy, mRight, sy, paint);
			}
			paint.setColor(r.getAxesColor());
			canvas.drawLine(mLeft - 4, sy, mLeft, sy, paint);
			paint.setColor(r.getLabelsColor());
			float baseline = sy + labelsSize / 3;
			if (r.getYLabelsAlign() == Paint.Align.LEFT) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(getLabel(v), mLeft + 4, baseline, paint);
			} else if (r.getYLabelsAlign() == Paint.Align.RIGHT) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(getLabel(v), mLeft - 6, baseline, paint);
			} else {
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(getLabel(v), mLeft - 6 - yLabelsWidth / 2, baseline, paint);
			}
		}

		// X轴刻度：数字（或日期）刻度，再加上文字刻度
		float xLabelsBaseline = mBottom + labelsSize * 1.2f;
		paint.setTextAlign(Paint.Align.CENTER);
		List<Double> xLabels = r.getXLabels() > 0 ? getXLabels(mMinX, mMaxX, r.getXLabels()) : new ArrayList<Double>();
		for (double v : xLabels) {
			drawXLabel(canvas, paint, toScreenX(v), getXLabel(v), xLabelsBaseline);
		}
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			if (label.getKey() >= mMinX && label.getKey() <= mMaxX) {
				drawXLabel(canvas, paint, toScreenX(label.getKey()), label.getValue(), xLabelsBaseline);
			}
		}

		// The axes are always drawn, where achartengine leaves them out when the renderer's
		// show-axes setting is off.
		paint.setColor(r.getAxesColor());
		canvas.drawLine(mLeft, mBottom, mRight, mBottom, paint);
		canvas.drawLine(mLeft, mTop, mLeft, mBottom, paint);

		// 标题
		paint.setColor(r.getLabelsColor());
		paint.setTextAlign(Paint.Align.CENTER);
		if (hasTitle) {
			paint.setTextSize(r.getChartTitleTextSize());
			canvas.drawText(r.getChartTitle(), x + width / 2f, y + (mTop - y) / 2 + r.getChartTitleTextSize() / 3, paint);
		}
		paint.setTextSize(axisTitleSize);
		if (hasXTitle) {
			canvas.drawText(r.getXTitle(), (mLeft + mRight) / 2, xLabelsBaseline + axisTitleSize * 1.4f, paint);
		}
		if (hasYTitle) {
			float px = x + axisTitleSize;
			float py = (mTop + mBottom) / 2;
			canvas.save();
			canvas.rotate(-90, px, py);
			canvas.drawText(r.getYTitle(), px, py, paint);
			canvas.restore();
		}

		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			drawSeries(canvas, paint, mDataset.getSeriesAt(i), r.getSeriesRendererAt(i), i);
			paint.setShader(null);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
		}

		// The legend is always drawn, where achartengine skips it when the renderer's show-legend
		// setting is off.
		drawLegend(canvas, paint, xLabelsBaseline + xTitleSpace + r.getLegendTextSize() * 1.3f);
	}

	/** Draws one series in the plot area. */
	protected abstract void drawSeries(Canvas canvas, Paint paint, XYSeries series, SimpleSeriesRenderer seriesRenderer, int seriesIndex);

	/** The x values to label, about count of them. */
	protected List<Double> getXLabels(double min, double max, int count) {
		return niceLabels(min, max, count);
	}

	protected String getXLabel(double x) {
		return getLabel(x);
	}

	protected float toScreenX(double x) {
		return (float) (mLeft + (x - mMinX) * (mRight - mLeft) / (mMaxX - mMinX));
	}

	protected float toScreenY(double y) {
		return (float) (mBottom - (y - mMinY) * (mBottom - mTop) / (mMaxY - mMinY));
	}

	protected void drawChartValue(Canvas canvas, Paint paint, SimpleSeriesRenderer seriesRenderer, double value, float sx, float sy) {
		paint.setShader(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(seriesRenderer.getColor());
		paint.setTextSize(seriesRenderer.getChartValuesTextSize());
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(getLabel(value), sx, sy - seriesRenderer.getChartValuesSpacing(), paint);
	}

	/**
	 * Fractions are rounded to two decimals here, where achartengine, with no label format set,
	 * prints the full double.
	 */
	protected static String getLabel(double value) {
		if (Math.abs(value - Math.round(value)) < 1e-9) {
			return String.valueOf(Math.round(value));
		}
		return new DecimalFormat("#.##").format(value);
	}

	/** Round values (1, 2 or 5 times a power of ten apart) covering min to max, about count of them. */
	protected static List<Double> niceLabels(double min, double max, int count) {
		List<Double> labels = new ArrayList<Double>();
		double range = max - min;
		if (count <= 0 || !(range > 0) || Double.isInfinite(range)) {
			return labels;
		}
		double raw = range / count;
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double norm = raw / magnitude;
		double step = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
		double first = Math.ceil(min / step - 1e-9) * step;
		for (int i = 0; first + i * step <= max + step * 1e-9; i++) {
			labels.add(first + i * step);
		}
		return labels;
	}

	private void drawXLabel(Canvas canvas, Paint paint, float sx, String text, float baseline) {
		if (mRenderer.isShowGrid()) {
			paint.setColor(mRenderer.getGridColor());
			canvas.drawLine(sx, mTop, sx, mBottom, paint);
		}
		paint.setColor(mRenderer.getAxesColor());
		canvas.drawLine(sx, mBottom, sx, mBottom + 4, paint);
		paint.setColor(mRenderer.getLabelsColor());
		paint.setTextSize(mRenderer.getLabelsTextSize());
		canvas.drawText(text, sx, baseline, paint);
	}

	private void drawLegend(Canvas canvas, Paint paint, float baseline) {
		float textSize = mRenderer.getLegendTextSize();
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.LEFT);
		float sx = mLeft;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			String title = mDataset.getSeriesAt(i).getTitle();
			paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
			canvas.drawRect(sx, baseline - textSize * 0.7f, sx + textSize * 0.7f, baseline, paint);
			sx += textSize;
			paint.setColor(mRenderer.getLabelsColor());
			canvas.drawText(title == null ? "" : title, sx, baseline, paint);
			sx += paint.measureText(title == null ? "" : title) + textSize;
		}
	}

	/** The range shown: the renderer's where set, else the data's. */
	private void computeRange() {
		double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < mDataset.getSeriesCount(); i++) {
			XYSeries series = mDataset.getSeriesAt(i);
			for (int k = 0; k < series.getItemCount(); k++) {
				minX = Math.min(minX, series.getX(k));
				maxX = Math.max(maxX, series.getX(k));
				minY = Math.min(minY, series.getY(k));
				maxY = Math.max(maxY, series.getY(k));
			}
		}
		mMinX = !Double.isNaN(mRenderer.getXAxisMin()) ? mRenderer.getXAxisMin() : Double.isInfinite(minX) ? 0 : minX;
		mMaxX = !Double.isNaN(mRenderer.getXAxisMax()) ? mRenderer.getXAxisMax() : Double.isInfinite(maxX) ? 1 : maxX;
		mMinY = !Double.isNaN(mRenderer.getYAxisMin()) ? mRenderer.getYAxisMin() : Double.isInfinite(minY) ? 0 : minY;
		mMaxY = !Double.isNaN(mRenderer.getYAxisMax()) ? mRenderer.getYAxisMax() : Double.isInfinite(maxY) ? 1 : maxY;
		if (!(mMaxX > mMinX)) {
			mMaxX = mMinX + 1;
		}
		if (!(mMaxY > mMinY)) {
			mMaxY = mMinY + 1;
		}
	}
}
