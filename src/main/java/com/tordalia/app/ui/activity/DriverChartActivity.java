/*
 * Shows two line charts of a car's recent driving record, one of average driving score and one of
 * experience value, each drawn by a local HTML page inside its own WebView. onCreate sets up both
 * views, exposes this activity to their scripts and requests the data for the sixteen days before
 * today. When the reply arrives the list is swapped in and both pages are reloaded, so their
 * scripts read it again through the JavaScript-facing getters. The getters share
 * fourEmerDataChartList and the current date string.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehScoreExpeirenceBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

public class DriverChartActivity extends BaseActivtiy  {

	private WebView mChart,mChart1;
	public static final String BUSINESS = "business";
	private SimpleDateFormat mFormater;
	private Calendar calendar;
	private String current;
	VehScoreExpeirenceBean vehScoreExpeirenceBean;
	/**
	 * Starts empty, so the getters return "[]" while the request is pending; the reply's list
	 * replaces it as a whole and is never appended to.
	 */
	private ArrayList<VehScoreExpeirenceBean.VehScoreExpeirence> fourEmerDataChartList;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_chart);
		mFormater = new SimpleDateFormat("yyyy-MM-dd");
		current = TimeUtil.getNowTime("yyyy-MM-dd");

		Calendar calendar1 = Calendar.getInstance();
		calendar = Calendar.getInstance();
		try {
			calendar.setTime(mFormater.parse(current));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Start of the range is sixteen days back from today; with the end one day back, the
		// request covers days -16 through -1, sixteen days that leave out today.
		calendar.add(calendar.DATE, -16);
		try {
			calendar1.setTime(mFormater.parse(current));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar1.add(calendar1.DATE, -1);

		String startTime = mFormater.format(calendar.getTime());
		String endTime = mFormater.format(calendar1.getTime());
		setTitles("驾驶近况");
		//驾驶评分统计图表
		mChart = (WebView) findViewById(R.id.webView_chart);
		mChart.getSettings().setJavaScriptEnabled(true);
		mChart.getSettings().setUseWideViewPort(true);
		mChart.getSettings().setLoadWithOverviewMode(true);
		mChart.setVerticalScrollBarEnabled(false);
		mChart.setWebChromeClient(new WebChromeClient() {});
		// Exposes this activity to the page's script under the name highcharts; the experience
		// page below gets the same object as highcharts2, so both pages can call every getter
		// here.
		mChart.addJavascriptInterface(this, "highcharts");
		fourEmerDataChartList = new ArrayList<VehScoreExpeirenceBean.VehScoreExpeirence>();
		// This first load happens before any data arrives, so the page draws from empty arrays
		// until showTotalFourAcuteChart reloads it.
		mChart.loadUrl("file:///android_asset/html/dayDataScoreChart.html");
		
		//安驾经验统计图表
		mChart1 = (WebView) findViewById(R.id.webView_chart1);
		mChart1.getSettings().setJavaScriptEnabled(true);
		mChart1.getSettings().setUseWideViewPort(true);
		mChart1.getSettings().setLoadWithOverviewMode(true);
		mChart1.setVerticalScrollBarEnabled(false);
		mChart1.setWebChromeClient(new WebChromeClient() {});
		mChart1.addJavascriptInterface(this, "highcharts2");
		mChart1.loadUrl("file:///android_asset/html/dayDataExperienceChart.html");
		getStatisticChart(startTime, endTime);
	}

	private void getStatisticChart(String startTime, String endTime) {
		String carId = null;
		if (MyApplication.getDefaultCar() != null)
			carId = MyApplication.getDefaultCar().objId;
		// Without a default car, or with an empty id, no request is made, the list stays empty and
		// both charts remain blank.
		if (!TextUtils.isEmpty(carId)) {
			showProgressHUD("", "jxpiccVehScoreExpeirence");
			String params = PackagePostData.jxpiccVehScoreExpeirence(carId, startTime, endTime);
			netPost("jxpiccVehScoreExpeirence", params, VehScoreExpeirenceBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("jxpiccVehScoreExpeirence".equals(msg.threadName)) {
			vehScoreExpeirenceBean = null;
			VehScoreExpeirenceBean statisticsChartBean = (VehScoreExpeirenceBean) msg.responsebean;
			vehScoreExpeirenceBean = statisticsChartBean;
			showTotalFourAcuteChart();
		}
	}

	/**
	 * Reloading the pages is how new data reaches the charts: each reload reruns the page script,
	 * which pulls the values again. A reply with a null bean or a null dataList leaves the
	 * previous list and pages as they were.
	 */
	private void showTotalFourAcuteChart() {
		if (vehScoreExpeirenceBean != null && vehScoreExpeirenceBean.detail.dataList != null) {
			fourEmerDataChartList = vehScoreExpeirenceBean.detail.dataList;
			mChart.loadUrl("file:///android_asset/html/dayDataScoreChart.html");
			mChart1.loadUrl("file:///android_asset/html/dayDataExperienceChart.html");
		}
	}

	@JavascriptInterface
	public String getChartValue1() {
		JSONArray ja = new JSONArray();
		// One entry per day in the list's order, so this array lines up index by index with
		// getChartValue2 and the date labels.
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			ja.put(fourEmerDataChartList.get(i).getDrivingAveScore());
		}
		return ja.toString();
	}

	@JavascriptInterface
	public String getDateList() {
		JSONArray ja = new JSONArray();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formater2 = new SimpleDateFormat("dd");
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			try {
				// Reduces each yyyy-MM-dd date to its two-digit day of month for the axis label,
				// so a date ending in -07 yields "07". An unparseable date is logged and skipped,
				// which makes this array shorter than the value arrays.
				ja.put(formater2.format(formater.parse(fourEmerDataChartList.get(i).date)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return ja.toString();
	}

	@JavascriptInterface
	public String getChartValue2() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			ja.put(fourEmerDataChartList.get(i).getExperienceValue());
		}
		return ja.toString();
	}

	@JavascriptInterface
	public String getDateList2() {
		JSONArray ja = new JSONArray();
		SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formater2 = new SimpleDateFormat("dd");
		// Same labels as getDateList, served separately to the experience chart's page.
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			try {
				ja.put(formater2.format(formater.parse(fourEmerDataChartList.get(i).date)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		return ja.toString();
	}

	@JavascriptInterface
	public String getMonth() {
		String s = null;
		try {
			// Parsing the yyyy-MM-dd string with a yyyy-MM pattern stops after the month and
			// ignores the rest. Date.getMonth is zero-based, and the + 1 is integer addition done
			// before the string resource is appended: for March, 2 + 1 gives 3, and the result is
			// "3" followed by the resource text. On a parse failure null is returned.
			s = new SimpleDateFormat("yyyy-MM").parse(current).getMonth() + 1 + getString(com.tordalia.oxygen.R.string.four_data_chart);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

}
