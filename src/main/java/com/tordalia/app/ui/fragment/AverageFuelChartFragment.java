/*
 * Draws a line chart of per-day fuel consumption (L/100KM) for the month chosen in the host
 * StatisticsChartActivity, plus a label with the average. onActivityCreated takes the month and
 * the StatisticsChartBean from the host, which must be that activity. It then calls
 * showAverageFuelChart. That method turns each day entry into a StatisticData and passes the list
 * to HKMFuelLineChart with the first day of the month. If building the data throws, an empty chart
 * is added instead.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.HKMFuelLineChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AverageFuelChartFragment extends BaseFragment {

	View kmFuelChart;
	public static final String RESULT_FILTER = "com.xfinder.app.ui.fragments.AverageFuelChartFragment.RESULT_FILTER";
	private LinearLayout hkmFuelChartContainer;
	private TextView tv_AverageFuel;
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	StatisticsChartBean statisticsChartBean;
	int type;
	String month;
	/**
	 * Stays 0 when getHKMFuel throws.
	 */
	double avgHKMFuel = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts1, container,
				false);
		hkmFuelChartContainer = (LinearLayout) v
				.findViewById(R.id.hkmFuelChartContainer);
		tv_AverageFuel = (TextView) v.findViewById(R.id.agv_fuelconsumption);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removes a chart added by an earlier run so charts do not stack. On the first run
		// kmFuelChart is null.
		if (hkmFuelChartContainer != null) {
			hkmFuelChartContainer.removeView(kmFuelChart);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showAverageFuelChart();
	}

	public void showAverageFuelChart() {
		SimpleDateFormat formater;
		try {
			formater = new SimpleDateFormat("yyyy-MM-dd");
			ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			// Keeps one decimal place, so 7.46 is shown as "7.5".
			DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			// Starts as the unknown text and is replaced only when the day list has entries.
			tv_AverageFuel.setText(com.tordalia.oxygen.R.string.unknow);
			try {
				avgHKMFuel = statisticsChartBean.detail.getHKMFuel();
			} catch (Exception e) {
				avgHKMFuel = 0;
			}
			for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
				StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				// A day string that fails to parse throws to the outer catch, which discards every
				// day and draws an empty chart.
				data.day = formater.parse(statisticsChart.day);
				try {
					// A failing day is kept with a value of 0 rather than dropped.
					data.hKMFuel = statisticsChart.getHKMFuel();
				} catch (Exception e) {
					data.hKMFuel = 0;
				}
				datas.add(data);
			}//end foreach;
			if (statisticsChartList.size() > 0) {
				tv_AverageFuel.setText(decimalFormater.format(avgHKMFuel)+ " L/100KM");
			}
			HKMFuelLineChart hkmFuelLineChart = new HKMFuelLineChart();
			kmFuelChart = hkmFuelLineChart.execute(getActivity(), datas,
					formater.parse(month + "-01"));
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}catch (Exception e) {
			// With the yyyy-MM pattern, parse reads only the year and month and ignores the
			// trailing "-01". If parsing still fails, date stays null and is passed on as is.
			formater = new SimpleDateFormat("yyyy-MM");
			HKMFuelLineChart hkmFuelLineChart = new HKMFuelLineChart();
			datas = new ArrayList<StatisticsChartActivity.StatisticData>();
			Date date=null;
			try {
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			kmFuelChart = hkmFuelLineChart.execute(getActivity(), datas,date);
			hkmFuelChartContainer.addView(kmFuelChart, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}

}
