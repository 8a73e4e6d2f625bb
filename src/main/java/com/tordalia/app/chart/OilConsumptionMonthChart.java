/*
 * Builds a range bar chart of the total fuel used on each day of one month, from the same kind of
 * JSON day records. execute seeds days 01 to 11 at zero, overlays each record's "dayFuel" under
 * its "day" key, and sends the total and the average to the listener. Each value in the sorted map
 * becomes a bar running from 0 up to that value. Bars are placed by index rather than by date, so
 * the X axis runs from 0 to the number of map entries. Parse failures and an empty array are
 * reported through getTextViewListener.error().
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
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart.Type;
import org.achartengine.model.RangeCategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日耗油范围柱形图
 * @type OilConsumptionMonthChart 
 *
 */
public class OilConsumptionMonthChart extends AbstractChart {

	@Override
	public String getName() {
		return "OilConsumptionDayChart";
	}

	@Override
	public String getDesc() {
		return "OilConsumptionDayChart（range bar）";
	}

	@Override
	public Object execute(Context context, String currentMonth, JSONArray dayJsonArray, StatisticsChartActivity.GetTextViewListener getTextViewListener) {
		// Zero-padded keys make the TreeMap's string order match date order, so the bars appear
		// chronologically.
		Map<String, Double> map = new TreeMap<String, Double>();
		for (int i = 1; i <= 11; i++) {
			map.put(currentMonth+"-"+(i < 10 ? ("0" + i) : i), 0.0);
		}
		//请求接口返回的数据条数
		int length = dayJsonArray.length();
		float sumDayFuel = 0;
		// Sets the top of the Y axis; it stays 0.0 when no record is above zero.
		Double maxValue = 0.0;
		for (int i = 0; i < length; i++) {
			try {
				JSONObject temp = dayJsonArray.getJSONObject(i);
				String dateTime = temp.getString("day");
				String dayFuel = temp.getString("dayFuel");
				Double dayFuelDouble = Double.parseDouble(dayFuel);
				sumDayFuel += dayFuelDouble;
				if (dayFuelDouble > maxValue) {
					maxValue = dayFuelDouble;
				}
				// Either branch stores the value: a repeated day keeps the last record, and a day
				// outside 01–11 adds another bar.
				if (map.containsKey(dateTime)) {
					map.put(dateTime, dayFuelDouble);
				} else {
					// 加入
					map.put(dateTime, dayFuelDouble);
				}
			} catch (JSONException e) {
				// A record missing "day" or "dayFuel" is reported and skipped.
				e.printStackTrace();
				getTextViewListener.error();
			} catch (NumberFormatException e) {
				// A "dayFuel" that is not a number is reported and skipped, and the sum is
				// unchanged.
				e.printStackTrace();
				getTextViewListener.error();
			}
		}
		DecimalFormat df = new DecimalFormat("########0.0");
		// The divisor counts every record, including skipped ones.
		float avgDayFuel = sumDayFuel/length;
		double avgDouble = avgDayFuel;
		try {
			String avg = df.format(avgDouble);
			// The first text is the total, e.g. 123.45 gives "123.5L"; the second is the average
			// in the same format.
			getTextViewListener.setTextView(df.format(sumDayFuel)+"L",avg+"L");
		} catch (Exception e) {
			e.printStackTrace();
			getTextViewListener.error();
		}
		if(length==0){
			// An empty array is reported, and the chart still shows 11 zero bars.
			getTextViewListener.error();
		}
		// 收集数据
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        RangeCategorySeries series = new RangeCategorySeries(context.getString(R.string.day_oil_consumption));
        // add(0, value) makes a bar from 0 to the value. Bars follow the map's key order, and the
        // day strings themselves are not attached.
        for (String string : map.keySet()) {
			series.add(0, map.get(string));
		}
                
        dataset.addSeries(series.toXYSeries());
        int[] colors = new int[] { Color.BLUE};
        XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
        // The X range 0..map.size() fits one bar per index; the Y range is 0 to the maximum, or 0
        // to 100 when it is 0.
        setChartSettings(renderer, currentMonth + context.getString(R.string.time_consumption_statistics), context.getString(R.string.time), context.getString(R.string.fuel_consumption), 0, map.size(), 0,
				maxValue==0.0?100:maxValue, Color.GRAY, Color.LTGRAY);
        renderer.setPanLimits(new double[] { 0, map.size(), 0, maxValue==0.0?100:maxValue });
        // Gap between bars, set relative to bar width.
        renderer.setBarSpacing(0.5);
		renderer.setPanEnabled(false, false);
		renderer.setZoomEnabled(false, false);
		renderer.setXLabels(11);
		renderer.setYLabels(10);
		renderer.setMarginsColor(0x00FFFFFF);
		renderer.setAxesColor(0xFF303030);
		renderer.setLabelsColor(0xFF303030);
		renderer.setMargins(new int[] { 40, 40, 10, 10 });
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setZoomEnabled(false, false);
        SimpleSeriesRenderer r = renderer.getSeriesRendererAt(0);
        r.setDisplayChartValues(false);
        r.setChartValuesTextSize(12);
        r.setChartValuesSpacing(3);
        // The gradient is anchored at Y values 0 (blue) and 10 (green).
        r.setGradientEnabled(true);
        r.setGradientStart(0, Color.BLUE);
        r.setGradientStop(10, Color.GREEN);
        GraphicalView xyChartView = ChartFactory.getRangeBarChartView(context, dataset, renderer, Type.DEFAULT);
        return xyChartView;
        
	}

}
