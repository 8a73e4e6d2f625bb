/*
 * Builds a time chart of fuel used per 100 km on each day of one month, from a JSON array of day
 * records. execute puts days 01 to 11 of currentMonth into a sorted map at zero and then writes
 * each record's "hKMFuel" value under its "day" key. While reading the records it keeps a sum and
 * a maximum, and sends the average to the listener. The sorted keys then become parallel Date and
 * double arrays for a single series, drawn on a renderer with pan and zoom turned off. Bad records
 * and an empty array are reported through getTextViewListener.error().
 */
package com.tordalia.app.chart;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.activity.StatisticsChartActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日油耗统计折线图
 * @type OilConsumptionDayChart 
 *
 */
public class OilConsumptionDayChart extends AbstractChart{
	
	@Override
	public String getName() {
		return "Oil";
	}

	@Override
	public String getDesc() {
		return "Oil";
	}
	private static final String TAG = "OilConsumptionDayChart";
	@Override
	public Object execute(Context context, String currentMonth, JSONArray dayJsonArray, StatisticsChartActivity.GetTextViewListener getTextViewListener) {
		// TreeMap orders keys as strings, so the zero-padded days come out in date order ("-09"
		// before "-10"). Seeding i = 1..11 gives keys currentMonth+"-01" to currentMonth+"-11" at
		// 0.0, so those days are drawn even without data.
		Map<String, Double> map = new TreeMap<String, Double>();
		for (int i = 1; i <= 11; i++) {
			map.put(currentMonth+"-"+(i < 10 ? ("0" + i) : i), 0.0);
		}
		String[] titles = context.getResources().getStringArray(R.array.titles);

		List<Date[]> dates = new ArrayList<Date[]>();
		List<double[]> values = new ArrayList<double[]>();
		//显示的数据条数
		int titleCount = titles.length;
		//请求接口返回的数据条数
		int length = dayJsonArray.length();
		// Sets the top of the Y axis; it stays 0.0 when there are no records or none is above
		// zero.
		Double maxValue = 0.0;
		float sumKMFuel = 0;
		// Each record needs string fields "day" and "hKMFuel"; the second must parse as a double.
		for (int i = 0; i < length; i++) {
			try {
				JSONObject temp = dayJsonArray.getJSONObject(i);
				String dateTime = temp.getString("day");
				String hKMFuel = temp.getString("hKMFuel");
				Double hKMFuelDouble = Double.parseDouble(hKMFuel);
				// The sum and maximum are updated before the map, so a record with a repeated day
				// counts in both, while the map keeps only the last value for that day.
				sumKMFuel += hKMFuelDouble;
				if (hKMFuelDouble > maxValue) {
					maxValue = hKMFuelDouble;
				}
				// Both branches store the value, so a day outside the seeded 01–11 range adds a
				// new point to the series.
				if (map.containsKey(dateTime)) {
					map.put(dateTime, hKMFuelDouble);
				} else {
					// 加入
					map.put(dateTime, hKMFuelDouble);
				}
			} catch (JSONException | NumberFormatException e) {
				// A bad record is reported and skipped, and the loop goes on with the next one.
				e.printStackTrace();
				getTextViewListener.error();
			}
		}
		DecimalFormat df = new DecimalFormat("########0.0");
		// The divisor is the full record count, including records that failed to parse.
		float avgKMFuel = sumKMFuel/length;
		double avgDouble = avgKMFuel;
		try {
			// The pattern keeps one decimal place, e.g. 7.46 shows as "7.5L/100KM"; the first text
			// is left empty.
			String avg = df.format(avgDouble);
			getTextViewListener.setTextView("",avg+"L/100KM");
		} catch (Exception e) {
			e.printStackTrace();
			getTextViewListener.error();
		}
		// An empty array is reported only after the text update, and the chart is still built from
		// the seeded zeros.
		if(length==0){
			getTextViewListener.error();
		}
		// A single series, with one slot for every map key, seeded or added.
		dates.add(new Date[map.size()]);
		values.add(new double[map.size()]);
		int j = 0;
		// Iterating the sorted keys fills the arrays in date order; after the loop j equals
		// map.size().
		for (String string : map.keySet()) {
			// Each key must split into year, month and day at indexes 0–2 for the Date built
			// below.
			String[] split = string.split("[-]");
			// 根据请求传来的年月计算得到（Date 的月份从 0 开始）
			dates.get(0)[j] = new Date(Integer.parseInt(split[0])-1900, Integer.parseInt(split[1]) - 1, Integer.parseInt(split[2]));
			values.get(0)[j] =map.get(string).doubleValue();
			j++;
		}

		int length1 = values.get(0).length;
		int colors[] = new int[] { Color.BLUE };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE};
		XYMultipleSeriesRenderer renderer = buildRenderer(colors, styles);
		((XYSeriesRenderer) renderer.getSeriesRendererAt(0)).setFillPoints(true);
		// The X range runs from the first date to the last (index j - 1). The Y range is 0 to the
		// maximum, or 0 to 100 when the maximum is 0, so the axis never has zero height.
		setChartSettings(renderer, currentMonth + context.getString(com.tordalia.oxygen.R.string.hundred_kilometers_fuel_consumption_statistics), context.getString(com.tordalia.oxygen.R.string.time), context.getString(com.tordalia.oxygen.R.string.fuel_consumption_liters_hundred_kilometers), dates.get(0)[0].getTime(),
				dates.get(0)[j - 1].getTime(), 0, maxValue==0.0?100:maxValue, Color.GRAY, Color.LTGRAY);
		// The pan limits repeat the axis range, so the view stays inside the data.
		renderer.setPanLimits(new double[] { dates.get(0)[0].getTime(), dates.get(0)[j - 1].getTime(), 0, maxValue==0.0?100:maxValue });
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		// 11 X labels, one for each seeded day.
		renderer.setXLabels(11);
		renderer.setYLabels(10);
		renderer.setShowGrid(false);
		// The alpha of 0 makes the margin area transparent.
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setAxesColor(0xFF303030);
		renderer.setLabelsColor(0xFF303030);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
		int length2 = renderer.getSeriesRendererCount();
		// Value labels are turned off on every series renderer, which keeps the points unlabelled.
		for (int i = 0; i < length2; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
			seriesRenderer.setDisplayChartValues(false);
		}
		// The "d" format makes the X labels show the day of the month.
		GraphicalView xyChartView = ChartFactory.getTimeChartView(context, buildDateDataset(titles, dates, values), renderer, "d");
		
		return xyChartView;
	}
}
