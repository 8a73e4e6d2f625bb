/*
 * Builds an achartengine range bar chart of mileage from a JSON array of day records and reports
 * the total and average through the listener. execute seeds a TreeMap with keys formed from the
 * TAG argument and month numbers 01 to 11, writes each record's value under its day key, sums and
 * tracks the largest dayMile, then draws one bar per map key in sorted key order from 0 to that
 * value. Parse failures and an empty array call listener.error, and the chart is still built.
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.oxygen.R;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里程统计图.
 */
public class MileageChart extends AbstractChart {
	
	/**
	 * Shadowed inside execute by the parameter of the same name, which is the one used for keys
	 * and title.
	 */
	private static final String TAG = "MileageChart";
	
	/**
	 * Returns the chart name.
	 * 
	 * @return the chart name
	 */
	@Override
	public String getName() {
		return "OilConsumptionDayChart";
	}

	/**
	 * Returns the chart description.
	 * 
	 * @return the chart description
	 */
	@Override
	public String getDesc() {
		return "OilConsumptionDayChart（range bar）";
	}

	@Override
	public Object execute(Context context, String TAG, JSONArray array, StatisticsChartActivity.GetTextViewListener listener) {
		// TreeMap keeps keys in string order, which fixes the left-to-right order of the bars.
		Map<String, Double> map = new TreeMap<String, Double>();
		// 初始化map数据结构
		for (int month = 1; month <= 11; month++) {
			// Keys look like TAG-01 through TAG-11; records whose day string matches one replace
			// its zero, others add new keys.
			String date = TAG + "-" + (month < 10 ? ("0" + month) : month);
			map.put(date, 0.0);
		}
		int days = array.length();
		// Starts at 0, so the axis top only follows positive mileages; when none are positive the
		// chart uses 100.
		Double maxValue = 0D;
		float sumDayMile = 0;
		for (int counter = 0; counter < days; counter++) {
			try {
				// A record with a missing field or a non-numeric dayMile triggers listener.error
				// and is left out of sum, max and map; the loop continues with the next record.
				JSONObject temp = array.getJSONObject(counter);
				String dateTime = temp.getString("day");
				String dayMile = temp.getString("dayMile");

				Double dayMileDouble = Double.parseDouble(dayMile);
				sumDayMile += dayMileDouble;
				if (dayMileDouble > maxValue) {
					maxValue = dayMileDouble;
				}

				// 用接口返回的值覆盖该日期的值
				if (map.containsKey(dateTime)) {
					// Both branches store the value, so a day key absent from the seeds creates an
					// extra bar.
					map.put(dateTime, dayMileDouble);
				} else {
					map.put(dateTime, dayMileDouble);
				}
			} catch (JSONException | NumberFormatException e) {
				listener.error();
				e.printStackTrace();
			}
		}

		// Pattern keeps one decimal and at least one integer digit, so zero prints as 0.0.
		DecimalFormat df=new DecimalFormat("########0.0");
		// The divisor counts every record, including skipped ones. Example: dayMile 12.5, 30 and 8
		// give sum 50.5, average 16.8333 shown as 16.8, and maxValue 30. With no records 0f / 0 is
		// NaN rather than an exception.
		float avgDayMile = sumDayMile / days;

		try {
			String avg=df.format(avgDayMile);
			String sum=df.format(sumDayMile);
			listener.setTextView(sum+"Km", avg+"Km");
			
		} catch (Exception e) {
			e.printStackTrace();
			listener.error();
		}
		// 如果数组为空，则提示无数据
		if (days == 0) {
			// Runs after the text update, so an empty array still gets its text set before error
			// is reported.
			listener.error();
		}

        
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		// Each bar ranges from 0 to the map value, in key order; toXYSeries turns it into the
		// single series the renderer expects.
		RangeCategorySeries series=new RangeCategorySeries(context.getString(R.string.daily_mileage));
		for (String dateTime : map.keySet()) {
			series.add(0.0,map.get(dateTime));
		}
		dataset.addSeries(series.toXYSeries());
		
		int[] colors = new int[] {Color.BLUE };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// x runs from 0 to the number of keys, y from 0 to maxValue, or to 100 when maxValue is 0.
		setChartSettings(renderer, TAG + context.getString(R.string.mileage_statistics), context.getString(R.string.time), context.getString(R.string.total_distance_km), 0, map.size(), 0,(maxValue.doubleValue()==0.0?100.0:maxValue.doubleValue()), Color.GRAY, Color.LTGRAY);
		
		// Pan limits match the axis bounds; panning and zooming are also switched off below.
		renderer.setPanLimits(new double[]{0,map.size(),0,(maxValue.doubleValue()==0.0?100.0:maxValue.doubleValue())});
		renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false,false);
		
		// 设置x轴显示的刻度标签的个数
		renderer.setXLabels(11);
		renderer.setYLabels(10);
		renderer.setMarginsColor(0x00ffffff);
		renderer.setAxesColor(0xff303030);
		renderer.setLabelsColor(0xff303030);
		// Margins follow the achartengine order top, left, bottom, right.
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		
		renderer.setZoomEnabled(false,false);
		// Series renderer 0 is the only one, created by buildBarRenderer for the single color.
		SimpleSeriesRenderer r = renderer.getSeriesRendererAt(0);
		r.setDisplayChartValues(false);
		r.setChartValuesTextSize(12f);
		r.setChartValuesSpacing(3f);
		
        // Bar color shades from blue at value 0 toward green at value 10.
        r.setGradientEnabled(true);
        r.setGradientStart(0, Color.BLUE);
        r.setGradientStop(10, Color.GREEN);

		return ChartFactory.getRangeBarChartView(context, dataset, renderer, org.achartengine.chart.BarChart.Type.DEFAULT);

	}
}
