/*
 * Draws a bar chart of daily mileage for one month and shows the month's total and daily average.
 * onActivityCreated takes the month and the StatisticsChartBean from the hosting
 * StatisticsChartActivity (the cast fails under any other host). showTotalDistance turns the day
 * list into StatisticData entries, passes them to BarChart.execute and adds the returned view to
 * the container. Any exception while doing this, such as a null bean or an unparsable day, falls
 * back to an empty chart for the same month.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.chart.BarChart;
import com.tordalia.app.chart.BarChart.BarType;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.activity.StatisticsChartActivity.StatisticData;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class   TotalDistanceFragment extends BaseFragment {
    /**
     * The chart view last added to mileChartContainer; onActivityCreated removes it before a new
     * one is added.
     */
    View mileChart;
    
    private TextView tv_MonthTtotaMileage;
    private TextView tv_DayAvgMileage;
    
    String month;
    LinearLayout mileChartContainer;
    
    private ArrayList<StatisticData> datas;
    
    StatisticsChartBean statisticsChartBean;
    /**
     * Both stay 0 when their getters throw, and they are displayed only when the day list is
     * non-empty.
     */
    double avgMile=0;//平均每日里程数
    double totalMile=0;//总里程数
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.statistics_charts2, container, false);
        
        mileChartContainer = (LinearLayout) v.findViewById(R.id.mileChartContainer);
        
        tv_MonthTtotaMileage=(TextView) v.findViewById(R.id.month_total_mileage);
        tv_DayAvgMileage=(TextView) v.findViewById(R.id.day_avg_mileage);
        
        tv_DayAvgMileage=(TextView) v.findViewById(R.id.day_avg_mileage);
        
        return v;
    }
    
    

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mileChartContainer != null) {
            mileChartContainer.removeView(mileChart);
        } // 移除之前添加的图表
        
        // The host must be a StatisticsChartActivity, which supplies both the month and the data
        // bean.
        StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
        month = activity.getCurrentMonth();
        statisticsChartBean=activity.getStatisticsChartBean();
        
        showTotalDistance();
        
    }
    
    
    public void showTotalDistance(){
        SimpleDateFormat formater;
        try {
            formater = new SimpleDateFormat("yyyy-MM-dd");
            // Keeps one decimal place with at least one integer digit, so 12.34 prints as "12.3"
            // and 0.04 as "0.0".
            DecimalFormat decimalFormater=new DecimalFormat("########0.0");//保留1位小数
            ArrayList<StatisticsChartBean.StatisticsChart> statisticsChartList = statisticsChartBean.detail.dayList;
            datas = new ArrayList<StatisticData>();
            
            // Placeholder text stays on screen when the day list is empty or when building fails
            // part way.
            tv_MonthTtotaMileage.setText(com.tordalia.oxygen.R.string.unknow);
            tv_DayAvgMileage.setText(com.tordalia.oxygen.R.string.unknow);
            
            // Any exception from the getter counts as zero mileage instead of dropping the whole
            // chart.
            try {
                totalMile = statisticsChartBean.detail.getMile();
            }catch(Exception ex){
                totalMile = 0;
            }
            
            try{
                avgMile=statisticsChartBean.detail.getDayMile();
            }catch(Exception ex){
                avgMile = 0;
            }
            
            
            for (StatisticsChartBean.StatisticsChart statisticsChart : statisticsChartList) {
                StatisticData data = new StatisticData();
                // A day string that is not yyyy-MM-dd throws ParseException here, which the outer
                // catch turns into an empty chart.
                data.day = formater.parse(statisticsChart.day);
                try{
                    data.dayMile = statisticsChart.getDayMile();
                }catch (Exception e) {
                    data.dayMile=0.0;
                }
                datas.add(data);
            }
            // Totals are shown only when at least one day exists; an empty list still draws an
            // empty chart below the placeholders.
            if (statisticsChartList.size()>0) {
                tv_MonthTtotaMileage.setText(decimalFormater.format(totalMile)+" KM");
                tv_DayAvgMileage.setText(decimalFormater.format(avgMile)+" KM");    
            }
            
            BarChart mileBarChart = new BarChart();
            // month is expected as yyyy-MM, so month + "-01" parses as the first day of that month
            // and is passed to BarChart as the start date.
            mileChart = mileBarChart.execute(getActivity(), datas, formater.parse(month + "-01"), BarType.Mile);
            mileChartContainer.addView(mileChart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
            // 显示空坐标
            formater = new SimpleDateFormat("yyyy-MM");
            BarChart mileBarChart = new BarChart();
            datas = new ArrayList<StatisticsChartActivity.StatisticData>();
            Date date = null;
            try {
                date = formater.parse(month + "-01");
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            mileChart = mileBarChart.execute(getActivity(), datas, date, BarType.Mile);
            mileChartContainer.addView(mileChart, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
    
}
