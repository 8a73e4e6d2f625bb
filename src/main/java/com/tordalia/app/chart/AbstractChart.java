package com.tordalia.app.chart;

import android.content.Context;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.util.Date;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

/**
 * Base of the statistics charts: builds the achartengine datasets and renderers they draw with.
 */
public abstract class AbstractChart {

	public abstract String getName();

	public abstract String getDesc();

	/**
	 * Builds the chart view for one period from the server's data array.
	 */
	public abstract Object execute(Context context, String TAG, JSONArray array, StatisticsChartActivity.GetTextViewListener listener);

	/**
	 * One line per title; xValues and yValues hold each line's points in the same order.
	 */
	protected XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// There is one series per title, so xValues and yValues need at least that many arrays.
		// Each y array needs at least as many values as its x array.
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				series.add(xV[k], yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * Like buildDataset with dates on the x axis, stored as milliseconds for a time chart.
	 */
	protected XYMultipleSeriesDataset buildDateDataset(String[] titles, List<Date[]> xValues, List<double[]> yValues) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			Date[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			for (int k = 0; k < xV.length; k++) {
				// Dates go in as epoch milliseconds, so one day apart is 86400000 on the x axis.
				series.add(xV[k].getTime(), yV[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * One bar series per title; the bars of a series stand at x = 1, 2, 3...
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		for (int i = 0; i < titles.length; i++) {
			XYSeries series = new XYSeries(titles[i]);
			double[] v = values.get(i);
			for (int k = 0; k < v.length; k++) {
				// x counts from 1. For example, three values stand at x = 1, 2 and 3, and the x
				// range set in setChartSettings must cover them.
				series.add(k + 1, v[k]);
			}
			dataset.addSeries(series);
		}
		return dataset;
	}

	/**
	 * One line renderer per colour, with the point style at the same index.
	 */
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		// styles needs at least as many entries as colors. Renderers pair with series by index, so
		// their order must follow the titles.
		for (int i = 0; i < colors.length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * One bar renderer per colour.
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		for (int i = 0; i < colors.length; i++) {
			// Bars need only a colour, so a plain SimpleSeriesRenderer is used with no point
			// style.
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Titles, axis ranges and colours of a chart.
	 */
	protected void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle, String yTitle, double xMin, double xMax, double yMin,
			double yMax, int axesColor, int labelsColor) {
		renderer.setChartTitle(title);
		renderer.setXTitle(xTitle);
		renderer.setYTitle(yTitle);
		// The range is fixed here, so points outside xMin..xMax or yMin..yMax fall outside the
		// drawn area.
		renderer.setXAxisMin(xMin);
		renderer.setXAxisMax(xMax);
		renderer.setYAxisMin(yMin);
		renderer.setYAxisMax(yMax);
		renderer.setAxesColor(axesColor);
		renderer.setLabelsColor(labelsColor);
	}

	/**
	 * Text sizes and margins for the screen's density, so the chart reads the same on every screen.
	 */
	protected void setDefalutRenderer(XYMultipleSeriesRenderer renderer, Context context) {
		// For example, at density 2 the title is 32 px and the top margin 60 px.
		float density = context.getResources().getDisplayMetrics().density;
		renderer.setChartTitleTextSize(16 * density);
		renderer.setAxisTitleTextSize(12 * density);
		renderer.setLabelsTextSize(10 * density);
		renderer.setLegendTextSize(12 * density);
		// achartengine reads margins as top, left, bottom, right; here they are 30, 40, 20 and 10
		// dp.
		renderer.setMargins(new int[] { (int) (30 * density), (int) (40 * density), (int) (20 * density), (int) (10 * density) });
	}
}
