/*
 * Builds an achartengine bar chart view of one month's daily fuel use, distance or fuel cost from
 * StatisticData entries. execute picks the title strings by BarType, spreads each entry's value
 * into an array slot indexed by its day of month, then configures a renderer through the
 * AbstractChart helpers and hands dataset and renderer to ChartFactory. With no data it draws ten
 * empty bars. The JSON-based execute overload returns null here.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.oxygen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;

public class BarChart extends AbstractChart {

	/**
	 * Selects which StatisticData field is plotted and which title, axis and legend strings are
	 * used.
	 */
	public enum BarType {
		Fuel, Mile, fuelCost
	}

	@Override
	public String getName() {
		return "BarChart";
	}

	@Override
	public String getDesc() {
		return "Fuel Mile BarChart";
	}

	/**
	 * Builds the daily bar chart for the given statistic type.
	 */
	public View execute(Context context, List<StatisticsChartActivity.StatisticData> mData, Date curDate, BarType type) {

		// Pattern "M" yields the month number without padding, which is prefixed to the chart
		// title.
		SimpleDateFormat format4 = new SimpleDateFormat("M");
		String curDateString = format4.format(curDate);

		// Default legend title; it stays in effect only if type matches none of the branches
		// below, which only a null type can do.
		String title = context.getString(R.string.day_oil_consumption);

		if (type == BarType.Fuel) {
			title = context.getString(R.string.day_oil_consumption);
		} else if (type == BarType.Mile) {
			title = context.getString(R.string.day_total_distance);
		} else if (type == BarType.fuelCost) {
			title = context.getString(R.string.day_oil_fee);
		}

		List<double[]> values = new ArrayList<double[]>();
		int count;
		double maxValue;
		double[] value;
		// No data: ten zero-height bars, and a y range that ends at 12 (maxValue 10 plus 2).
		if (mData.size() <= 0) {
			count = 10;
			maxValue = 10;
			value = new double[count];
		} else {
			// Slots run from index 0 for day 1 up to the last entry's day, plus one spare slot;
			// entries must be in ascending day order so the last carries the largest day,
			// otherwise an index falls past the array. Example: entries for day 3 (5.2) and day 7
			// (8.1) give count 8, value[2] = 5.2, value[6] = 8.1 and maxValue 8.1.
			count = mData.get(mData.size() - 1).day.getDate() + 1;
			if (type == BarType.Fuel) {
				// maxValue starts from the first entry rather than 0, so days without data stay 0
				// while the axis top follows the largest reported value.
				double minValue = maxValue = mData.get(0).dayFuel;
				value = new double[count];
				for (int i = 0; i < mData.size(); i++) {

					// getDate is the day of month (1 to 31), shifted to a zero-based slot; a
					// repeated day overwrites the earlier value.
					int n = mData.get(i).day.getDate() - 1;
					value[n] = mData.get(i).dayFuel;
					if (maxValue <= value[n]) {
						maxValue = value[n];
					}
					if (minValue >= value[n]) {
						minValue = value[n];
					}
				}
			} else if (type == BarType.Mile) {
				double minValue = maxValue = mData.get(0).dayMile;
				value = new double[count];
				for (int i = 0; i < mData.size(); i++) {

					int n = mData.get(i).day.getDate() - 1;
					value[n] = mData.get(i).dayMile;

					if (maxValue <= value[n]) {
						maxValue = value[n];
					}
					if (minValue >= value[n]) {
						minValue = value[n];
					}
				}
			} else if (type == BarType.fuelCost) {
				double minValue = maxValue = mData.get(0).fuelCost;
				value = new double[count];
				for (int i = 0; i < mData.size(); i++) {

					int n = mData.get(i).day.getDate() - 1;
					value[n] = mData.get(i).fuelCost;

					if (maxValue <= value[n]) {
						maxValue = value[n];
					}
					if (minValue >= value[n]) {
						minValue = value[n];
					}
				}
			} else {
				// Reached only when type is null; falls back to the same empty ten-bar layout.
				count = 10;
				maxValue = 10;
				value = new double[count];
			}

		}

		// Single series: the list holds exactly one value array, matching the one color and the
		// one title below.
		values.add(value);

		int[] colors = new int[] { 0xff4f7eb9 };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);

		String chartTitle = "";
		String xAxisTitle = "";
		String yAxisTitle = "";
		if (type == BarType.Fuel) {
			chartTitle = curDateString + context.getString(R.string.day_oil_consumption_barchart);
			xAxisTitle = context.getString(R.string.date);
			yAxisTitle = context.getString(R.string.day_oil_consumption_litre);
		} else if (type == BarType.Mile) {
			chartTitle = curDateString + context.getString(R.string.day_total_distance_barchart);
			xAxisTitle = context.getString(R.string.date);
			yAxisTitle = context.getString(R.string.day_total_distance_mile);
		} else if (type == BarType.fuelCost) {
			chartTitle = curDateString + context.getString(R.string.day_oil_fee_barchart);
			xAxisTitle = context.getString(R.string.date);
			yAxisTitle = context.getString(R.string.day_oil_fee_yuan);
		}
		// Zero automatic x labels, so only the day labels added below are shown.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		setDefalutRenderer(renderer, context);
		// x bounds 0 to count + 0.5 and y bounds 0 to maxValue + 2 leave headroom above the
		// tallest bar; with the example above that is 0 to 8.5 and 0 to 10.1.
		setChartSettings(renderer, chartTitle, xAxisTitle, yAxisTitle, 0, count + 0.5, 0, 2 + maxValue, Color.GRAY, Color.DKGRAY);
		renderer.setBarSpacing(0.4);

		// Labels every gap-th day so about ten numbers appear: count 31 gives gap 3 and labels 3,
		// 6, ..., 30, while a count of 10 or less labels every day.
		int gap = 1;
		if (count > 10) {
			gap = count / 10;
		}
		for (int i = 1; i < count + 1; i++) {
			// count reaches 32 when data ends on day 31; the cap keeps labels within days 1 to 31.
			if (i <= 31)
				renderer.addXTextLabel(i, "" + ((i % gap == 0) ? i : ""));// 按间隔显示刻度标签

		}

		// Hides the numeric value drawn on top of each bar.
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			seriesRenderer.setDisplayChartValues(false);
		}
		return ChartFactory.getBarChartView(context, buildBarDataset(new String[] { title }, values), renderer,
				org.achartengine.chart.BarChart.Type.DEFAULT);
	}

	/**
	 * Callers of this overload get null; the bar view comes only from the list-based execute
	 * above.
	 */
	@Override
	public Object execute(Context context, String TAG, JSONArray array, StatisticsChartActivity.GetTextViewListener listener) {
		return null;
	}

}
