/*
 * Shows a month's daily counts of four driving events as a chart drawn by a bundled HTML page in a
 * WebView. The fragment registers itself as the JavaScript object "highcharts". Its month and data
 * come from the hosting StatisticsChartActivity, and the page is loaded only when the bean's day
 * list is non-null and non-empty. The page's script then calls the annotated getters, each of
 * which returns a JSON array string with one entry per day in list order.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean;
import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean.FourEmerData;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;

public class TotalFourAcuteFragment extends BaseFragment {
    
    WebView mChart ;
    
    String month;
    
    TextView chartName;
    
    
     VehicleFourEmerSummaryChartBean vehicleFourEmerChartBean;
    
     private ArrayList<FourEmerData> fourEmerDataChartList;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.statistics_charts5, container, false);
        
        mChart = (WebView) v.findViewById(R.id.total_fouracute_chart);
        mChart.getSettings().setJavaScriptEnabled(true);
        mChart.getSettings().setUseWideViewPort(true);    
        mChart.getSettings().setLoadWithOverviewMode(true); 
        mChart.setVerticalScrollBarEnabled(false);
        mChart.setWebChromeClient(new WebChromeClient());
        // Exposes this fragment to the page under the name "highcharts"; only its
        // @JavascriptInterface methods can be called from script, and WebView runs them on its own
        // background thread, not the UI thread.
        mChart.addJavascriptInterface(this, "highcharts");
        
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        StatisticsChartActivity activity = (StatisticsChartActivity) getActivity();
        month = activity.getCurrentMonth();
        
        vehicleFourEmerChartBean=activity.getVehicleFourEmerChartBean();
          
        showTotalFourAcuteChart();
    }
    
    private void showTotalFourAcuteChart(){
        // Each early return leaves the page unloaded, so the getters, which read
        // fourEmerDataChartList, are only called once it has been set.
        if (vehicleFourEmerChartBean == null) {
            return;
        }
        
        if(vehicleFourEmerChartBean.detail.dayList == null){
            return;
        }else{
            // The cast needs the bean's list to be an ArrayList at runtime.
            fourEmerDataChartList = (ArrayList<FourEmerData>) vehicleFourEmerChartBean.detail.dayList;
            if(fourEmerDataChartList.size() > 0){
                mChart.loadUrl("file:///android_asset/html/fourHurryDataChart.html");
            }
        }
    }
    
    /**
     * Each count string is parsed with Integer.valueOf, so a non-numeric or null count throws
     * instead of yielding a value. The other three getters follow the same pattern for their own
     * count.
     */
    @JavascriptInterface
    public String getChartValue1() {
        JSONArray ja = new JSONArray();
        for(int i = 0; i < fourEmerDataChartList.size(); i++){
            ja.put(Integer.valueOf(fourEmerDataChartList.get(i).rapidAccNum));
        }
        return ja.toString();
    }
    
    @JavascriptInterface
    public String getChartValue2() {
        JSONArray ja = new JSONArray();
        for(int i = 0; i < fourEmerDataChartList.size(); i++){
            ja.put(Integer.valueOf(fourEmerDataChartList.get(i).rapidDecNum));
        }
        return ja.toString();
    }
    
    @JavascriptInterface
    public String getChartValue3() {
        JSONArray ja = new JSONArray();
        for(int i = 0; i < fourEmerDataChartList.size(); i++){
            ja.put(Integer.valueOf(fourEmerDataChartList.get(i).brakeNum));
        }
        return ja.toString();
    }
    
    @JavascriptInterface
    public String getChartValue4() {
        JSONArray ja = new JSONArray();
        for(int i = 0; i < fourEmerDataChartList.size(); i++){
            ja.put(Integer.valueOf(fourEmerDataChartList.get(i).turnNum));
        }
        return ja.toString();
    }
    
    @JavascriptInterface
    public String getDateList() {
        JSONArray ja = new JSONArray();
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        // Turns each yyyy-MM-dd day into its two-digit day of month; a day ending in "-07" becomes
        // "07". Days that fail to parse are skipped, so this array can be shorter than the count
        // arrays.
        SimpleDateFormat formater2 = new SimpleDateFormat("dd");
        for(int i = 0; i < fourEmerDataChartList.size(); i++){
            try {
                ja.put(formater2.format(formater.parse(fourEmerDataChartList.get(i).day)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return ja.toString();
    }
    
    @JavascriptInterface
    public String getMonth() {
        String ymd = null;
        try {
            SimpleDateFormat formater3 = new SimpleDateFormat("yyyy-MM");
            // Date.getMonth is zero-based, hence the +1. The two ints are added before the string
            // resource is appended, so month "…-03" yields "3" followed by the resource text. On a
            // parse failure it returns null.
            ymd = formater3.parse(month).getMonth() + 1 + getActivity().getString(com.tordalia.oxygen.R.string.four_data_chart);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        
        return ymd;
    }
}
