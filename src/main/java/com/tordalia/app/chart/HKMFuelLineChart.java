/*
 * Builds an achartengine line chart of per-day fuel consumption per hundred kilometres, with two
 * extra one-point series marking the highest and lowest day. execute copies each StatisticData
 * entry's day of month and hKMFuel into x and y arrays, finds the max and min entries, derives
 * axis bounds and label spacing from them, and passes three x arrays and three y arrays to
 * buildDataset with titles from a string-array resource. The JSON-based execute overload returns
 * null.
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
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;

public class HKMFuelLineChart extends AbstractChart {
	@Override
	public String getName() {
		return "HKMFuelLineChart";
	}

	@Override
	public String getDesc() {
		return "HKMFuelLineChart";
	}

	public View execute(Context context, List<StatisticsChartActivity.StatisticData> mData, Date curDate) {

		SimpleDateFormat format4 = new SimpleDateFormat("M");
		String curDateString = format4.format(curDate);

		int count = mData.size(); // 数组长度
		String layout = context.getString(R.string.fuel_consumption_per_hundred_kilometers);// 每百公里油耗
		double[] dates = new double[count];// X轴坐标
		double[] values = new double[count];// y轴坐标，等于需要显示的度量值
		// The max and min marker series hold one point when there is data and none when the list
		// is empty.
		double[] maxdates = new double[count == 0 ? 0 : 1];
		double[] maxvalues = new double[count == 0 ? 0 : 1];
		double[] mindates = new double[count == 0 ? 0 : 1];
		double[] minvalues = new double[count == 0 ? 0 : 1];

		// 设置显示的pointstyle
		PointStyle pointstyle[] = new PointStyle[] { PointStyle.CIRCLE, PointStyle.CIRCLE, PointStyle.CIRCLE };

		// 设置管理器显示的图表的颜色
		int[] colors = new int[] { 0xff4f7eb9, 0xffff6600, 0xff4aa102 };
		// Three renderers, one per series in the order data, max, min: blue line, orange max point
		// and green min point, all drawn as circles.
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, pointstyle);

		//下面是设置默认点类型的大小
		renderer.setPointSize(3f);
		//下面循环分别显示各个线条的实心圆点
		int length = renderer.getSeriesRendererCount();
		// Fills the circle markers of every series instead of drawing outlines.
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(i);
			r.setFillPoints(true);
		}

		double xmin, xmax, ymin, ymax;
		int countgap = 0;
		int gap = 1;

		// Empty list: a single point at (0, 0) keeps the main series non-empty, and the axes
		// default to 0 to 10 with ten day labels.
		if (count <= 0) {
			xmin = 0;
			xmax = 10;
			ymin = 0;
			ymax = 10;
			countgap = 10;
			dates = new double[1];
			values = new double[1];
			dates[0] = 0;
			values[0] = 0;
		} else {

			// Both trackers start at the first entry; strict comparisons keep the earliest entry
			// when values tie.
			StatisticsChartActivity.StatisticData maxday = mData.get(0);
			StatisticsChartActivity.StatisticData minday = mData.get(0);

			for (int i = 0; i < count; i++) {
				StatisticsChartActivity.StatisticData day = mData.get(i);
				// x is the day of month, so entries are expected in ascending day order for the
				// line and for the bounds taken from the last entry.
				dates[i] = day.day.getDate();
				values[i] = day.hKMFuel;

				//下面是求最大最小值
				if (day.hKMFuel > maxday.hKMFuel) {
					maxday = day;
				}
				if (day.hKMFuel < minday.hKMFuel) {
					minday = day;
				}

			}

			// The x axis spans at least 10 days, widened to the last entry's day; the settings
			// call below adds one more.
			xmin = 0;
			xmax = 10;
			if (dates[count - 1] > 10) {
				xmax = dates[count - 1];
			}
			ymin = 0;
			// Example: min 6.3 and max 9.1 give ymin 4.3 and ymax 11.1; a min of 2 or below keeps
			// ymin at 0.
			if (minday.hKMFuel > 2) {
				ymin = minday.hKMFuel - 2;
			}
			ymax = maxday.hKMFuel + 2;
			// Label range reaches two days past the last entry: last day 25 gives countgap 27, gap
			// 2, and labels on even days up to 26.
			countgap = (int) (dates[count - 1] + 2);

			//填充最大最小值的
			maxdates[0] = maxday.day.getDate();
			maxvalues[0] = maxday.hKMFuel;
			mindates[0] = minday.day.getDate();
			minvalues[0] = minday.hKMFuel;

		}

		// No automatic x labels; the day labels added below replace them.
		renderer.setXLabels(0);
		renderer.setYLabels(10);
		setDefalutRenderer(renderer, context);
		setChartSettings(renderer, curDateString + context.getString(R.string.fcphk_lineChart), context.getString(R.string.date),
				context.getString(R.string.fcphk_litre_hk), xmin, xmax + 1, ymin, ymax, Color.DKGRAY, Color.DKGRAY);

		if (countgap > 10) {
			gap = countgap / 10;
		}

		for (int i = 1; i < countgap + 1; i++) {
			// Caps labels at day 31 since countgap can exceed the month length.
			if (i <= 31)
				renderer.addXTextLabel(i, "" + ((i % gap == 0) ? i : ""));
		}

		// Index i of list and values_list together form series i, so the order data, max, min must
		// stay aligned with the colors and titles.
		List<double[]> list = new ArrayList<double[]>();
		List<double[]> values_list = new ArrayList<double[]>();
		list.add(dates);//添加数据
		list.add(maxdates);
		list.add(mindates);
		values_list.add(values);
		values_list.add(maxvalues);
		values_list.add(minvalues);

		/* 调用系统方法绘图 */
		return ChartFactory.getLineChartView(context,
				buildDataset(context.getResources().getStringArray(com.ixmerio.jiaxingrenbaoapp.R.array.build_dataset), list,
						values_list), renderer);

	}

	/**
	 * Callers of this overload get null; the line view comes only from the list-based execute
	 * above.
	 */
	@Override
	public Object execute(Context context, String TAG, JSONArray array, StatisticsChartActivity.GetTextViewListener listener) {
		return null;
	}

}
