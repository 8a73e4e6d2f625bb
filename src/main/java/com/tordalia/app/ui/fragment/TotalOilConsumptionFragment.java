/*
 * Shows one month's fuel use as a total, a daily average and a bar chart. onCreateView inflates
 * the layout and keeps the chart container and the two text views. onActivityCreated then reads
 * the month string and the statistics bean from the host StatisticsChartActivity and calls
 * showTotalOilConsumption. That method turns each day entry into a StatisticData, fills in the
 * texts and adds a BarChart view to the container. Any failure along that path builds an empty
 * chart for the month instead.
 */
package com.tordalia.app.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("ValidFragment")
public class TotalOilConsumptionFragment extends BaseFragment {

	/**
	 * The chart view now in the container, kept so that the next build can remove it first.
	 */
	View fuelChart;
	LinearLayout fuelChartContainer;
	private TextView tv_MonthTotalOil;
	private TextView tv_DayAvgOil;
	double totalFuel = 0;
	double avgFuel = 0;
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	String month;
	StatisticsChartBean statisticsChartBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts3, container, false);
		fuelChartContainer = (LinearLayout) v.findViewById(R.id.fuelChartContainer);
		tv_MonthTotalOil = (TextView) v.findViewById(R.id.month_total_oil);
		tv_DayAvgOil = (TextView) v.findViewById(R.id.day_avg_oil);
		return v;
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Removing the earlier chart keeps the container from holding two charts when this runs
		// again.
		if (fuelChartContainer != null) {
			fuelChartContainer.removeView(fuelChart);
		}
		// The host must be a StatisticsChartActivity, or this cast throws.
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showTotalOilConsumption();
	}

	@SuppressLint({ "InflateParams", "SimpleDateFormat" })
	private void showTotalOilConsumption() {
		SimpleDateFormat formater;
		try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			// Both texts start as the unknown string and are only replaced when the month has at
			// least one day entry.
			tv_MonthTotalOil.setText(com.tordalia.oxygen.R.string.unknow);
			tv_DayAvgOil.setText(com.tordalia.oxygen.R.string.unknow);
			try {
				// A failing getter counts as zero fuel rather than dropping to the empty-chart
				// fallback.
				totalFuel = statisticsChartBean.detail.getFuel();
			} catch (Exception e) {
				totalFuel = 0;
			}
			try {
				avgFuel = statisticsChartBean.detail.getDayFuel();
			} catch (Exception e) {
				avgFuel = 0;
			}
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				// A day string that is not yyyy-MM-dd throws ParseException, which abandons every
				// row and leads to the empty chart below.
				data.day = formater.parse(statisticsChart.day);
				try {
					data.dayFuel = statisticsChart.getDayFuel();
				} catch (Exception e) {
					data.dayFuel = 0;
				}
				datas.add(data);

			}

			if (statisticsChartList.size() > 0) {
				// The pattern keeps one decimal place, so a total of 12.345 shows as 12.3 L.
				tv_MonthTotalOil.setText(decimalFormater.format(totalFuel) + " L");
				tv_DayAvgOil.setText(decimalFormater.format(avgFuel) + " L");
			}
			BarChart fuelBarChart = new BarChart();

			// Appending -01 to the month string gives the first day of the month as the chart's
			// start date.
			fuelChart = fuelBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarChart.BarType.Fuel);

			fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} catch (Exception e) {
			// Fall back to an empty chart for the month
			formater = new SimpleDateFormat("yyyy-MM");
			BarChart fuelBarChart = new BarChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			Date date = null;
			try {
				// DateFormat.parse reads only the year and month here and ignores the trailing
				// -01; if even that fails, date stays null and is still passed to the chart.
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			fuelChart = fuelBarChart.execute(getActivity(), datas, date, BarChart.BarType.Fuel);
			fuelChartContainer.addView(fuelChart, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

	}

}
