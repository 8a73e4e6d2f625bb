/*
 * Builds a bar chart of daily fuel cost for one month inside a StatisticsChartActivity.
 * onActivityCreated reads the current month and the StatisticsChartBean from the activity, then
 * calls showAverageFuelChart. That method turns each day entry into a StatisticData, fills the
 * month total label, and adds the BarChart view to the container. Any exception on that path falls
 * back to a chart with no data.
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
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FuelCostFragment  extends BaseFragment {
	private TextView month_total_cost;
	View fuelCost;
	double totalCost = 0;
	private LinearLayout fuelCostChartContainer;
	private ArrayList<StatisticsChartActivity.StatisticData> datas;
	String month;
	int type;
	StatisticsChartBean statisticsChartBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.statistics_charts4, container, false);
		fuelCostChartContainer = (LinearLayout) v.findViewById(R.id.fuelCostChartContainer);
		month_total_cost = (TextView) v.findViewById(R.id.month_total_cost);
		
		return v;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (fuelCostChartContainer != null) {
			// Removes the chart kept in fuelCost by an earlier call, so a new chart is not added
			// beside the old one.
			fuelCostChartContainer.removeView(this.fuelCost);
		}
		StatisticsChartActivity activity = (StatisticsChartActivity)getActivity();
		month = activity.getCurrentMonth();
		statisticsChartBean = activity.getStatisticsChartBean();
		showAverageFuelChart();
	}
	
	 public void showAverageFuelChart() {
		 SimpleDateFormat formater;
		 try{
			 formater = new SimpleDateFormat("yyyy-MM-dd");
			 ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
			 // At least one integer digit and one decimal place: 123.456 becomes "123.5" and 0
			 // becomes "0.0".
			 DecimalFormat decimalFormater = new DecimalFormat("########0.0");
			 datas = new ArrayList<StatisticsChartActivity.StatisticData>();

			 // The unknown label stays unless dayList has at least one entry, even when the total
			 // could be read.
			 month_total_cost.setText(com.tordalia.oxygen.R.string.unknow);
			 try{
				 // A total that cannot be read counts as 0 instead of sending the method to the
				 // fallback chart.
				 totalCost = statisticsChartBean.detail.getFuelCost(); 
			 }catch (Exception e) {
				 totalCost = 0;
			 }
			 
			 for (StatisticsChartBean.StatisticsChart statisticsChart:statisticsChartList) {
				 StatisticsChartActivity.StatisticData data = new StatisticsChartActivity.StatisticData();
				 // Each day must parse as yyyy-MM-dd; a parse failure leaves this try block and
				 // goes to the fallback chart.
				 data.day = formater.parse(statisticsChart.day);
				 try{
					 data.fuelCost = statisticsChart.getFuelCost();
				 }catch (Exception e) {
					 data.fuelCost = 0;
				 } 
				 datas.add(data);
			 }
			 if (statisticsChartList.size() > 0) {
				 month_total_cost.setText(decimalFormater.format(totalCost) + " 元");
			 }
			 
			 BarChart fuelBarChart = new BarChart();
			 // The chart's start date is month plus "-01", parsed with the day pattern, so month
			 // is expected in yyyy-MM form.
			 fuelCost = fuelBarChart.execute(getActivity(), datas,formater.parse(month + "-01"), BarChart.BarType.fuelCost);
			 fuelCostChartContainer.addView(fuelCost,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
		 }catch (Exception e) {
			 // In the fallback, the chart is drawn from an empty data list. The yyyy-MM pattern
			 // parses the leading year and month of month + "-01". If that parse fails, date stays
			 // null and is still passed to BarChart.
			 formater = new SimpleDateFormat("yyyy-MM");
			 BarChart fuelBarChart = new BarChart();
			 datas = new ArrayList<StatisticsChartActivity.StatisticData>();

			 Date date = null;
			 try {
				date = formater.parse(month + "-01");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			 fuelCost = fuelBarChart.execute(getActivity(), datas,date, BarChart.BarType.fuelCost);
			 fuelCostChartContainer.addView(fuelCost,
						new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.MATCH_PARENT));
		 }
	 }
}
