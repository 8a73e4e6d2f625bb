/*
 * Shows one month's fuel statistics and a daily mileage chart for the app's default car. The
 * previous/next arrows and the month picker each set the static currentMonth and the date label,
 * then send two requests: fuel statistics and month chart data. uiSuccess tells the replies apart
 * by thread name. Fuel data fills the text views and sizes two comparison bars. Chart data
 * replaces the day list and reloads a local HTML page, which reads the list back through the
 * methods exposed under the name "highcharts". onCreateView must bind views and create the list
 * before onActivityCreated wires the listeners and sends the first requests.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.StatisticsChartActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.ChartCircleProgress;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;

/**
 * Uses the inherited netPost and showProgressHUD. Replies arrive in the overridden uiSuccess,
 * keyed by the same thread-name string that was passed to netPost.
 */
public class StatisticsMonthDataFragment extends BaseFragment{
    private ChartCircleProgress circleProgress;
    private TextView tv_moreChart;
    private TextView tv_monthFuel;//本月油耗
    private TextView tv_monthFuelFee;//本月油耗费用
    private TextView tv_odometer;//行驶里程
    private TextView tv_avgSpeed;//平均时速
    private TextView tv_bcpjyh;//本次平均油耗
    private TextView tv_defeatSameStyleRate;//共击败同类车型
    private TextView tv_defeatSameDisplRate;//共击败同排量
    private WebView mChart;
    
    private TextProgressBar gfyh_Progressbar;
    private TextProgressBar tlcpjyh_Progressbar;
    
    /**
     * Placeholder shown when a value is empty or cannot be parsed as a number.
     */
    private static String NODATA = "--";
    /**
     * Refreshed from the default car before each request. It keeps its previous value when there
     * is no default car, and no request is sent while it is still empty.
     */
    private String carId="";
    /**
     * Day rows read by the JavaScript callbacks. After each chart reply it is replaced by that
     * reply's dayList.
     */
    private ArrayList<StatisticsChartBean.StatisticsChart> fourEmerDataChartList;
    private StatisticsChartBean statisticsChartBean;
    
    private LinearLayout preMonth;
    private LinearLayout nextMonth;
    private TextView date;
    /**
     * Static, so it is shared by all instances and survives recreation of the fragment. Both
     * requests send it, and getMonth parses it as yyyy-MM.
     */
    private static String currentMonth;
    /**
     * Created in onActivityCreated. The arrow listeners use it to step the label one month at a
     * time.
     */
    SimpleDateFormat formater;
    private OFDatePicker timePicker;
    /**
     * Pixel width, truncated from getDimension, that both comparison bars use at full scale.
     */
    private int dip2px = 0;
    
    /****三急数***/
    private TextView decelerationText;//急加速
    private TextView accelerationText;
    private TextView brakesText;//急刹车
    private TextView turningText;//急转弯
    
    private LinearLayout ll_ranking;
    
    public static final String TIME_START_MIN = " 00:00:00";
    public static final String TIME_END_MIN = " 23:59:59";
    
    /**
     * Takes no arguments, because all state comes from MyApplication and the fragment's own month
     * fields.
     */
    public static StatisticsMonthDataFragment newInstance(){
    	StatisticsMonthDataFragment fragment = new StatisticsMonthDataFragment();
    	return fragment;
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View rootView = inflater.inflate(R.layout.statistics_monthdata_info, container,false);
    	circleProgress = (ChartCircleProgress) rootView.findViewById(R.id.circle_progressview);
    	// The circle is always drawn full.
    	circleProgress.setCurProgress(100);
    	
    	tv_moreChart = (TextView) rootView.findViewById(R.id.tv_moreChart);
    	preMonth=(LinearLayout) rootView.findViewById(R.id.preMonth);
        date=(TextView) rootView.findViewById(R.id.date);
        nextMonth=(LinearLayout) rootView.findViewById(R.id.nextMonth);
    	
    	tv_monthFuel = (TextView) rootView.findViewById(R.id.tv_monthFuel);
    	tv_monthFuelFee = (TextView) rootView.findViewById(R.id.tv_monthFuelFee);
    	tv_odometer = (TextView) rootView.findViewById(R.id.tv_odometer);
    	tv_avgSpeed = (TextView) rootView.findViewById(R.id.tv_avgSpeed);
    	tv_bcpjyh = (TextView) rootView.findViewById(R.id.tv_bcpjyh);
    	tv_defeatSameStyleRate = (TextView) rootView.findViewById(R.id.tv_defeatSameStyleRate);
    	tv_defeatSameDisplRate = (TextView) rootView.findViewById(R.id.tv_defeatSameDisplRate);
    	
    	mChart=(WebView) rootView.findViewById(R.id.total); 
		// The page's scripts need JavaScript enabled before loadUrl runs.
		mChart.getSettings().setJavaScriptEnabled(true); 
		mChart.getSettings().setUseWideViewPort(true);
		mChart.getSettings().setLoadWithOverviewMode(true);
		mChart.setVerticalScrollBarEnabled(false);
		mChart.setWebChromeClient(new WebChromeClient());
		// Exposes the @JavascriptInterface methods of this fragment to the page as the object
		// "highcharts".
		mChart.addJavascriptInterface(this, "highcharts");
		// The list must exist before the page loads, because the page may call the getters at
		// once. An empty list returns "[]".
		fourEmerDataChartList= new ArrayList<StatisticsChartBean.StatisticsChart>();
    	mChart.loadUrl("file:///android_asset/html/dayDataChart.html");
    	
    	gfyh_Progressbar = (TextProgressBar) rootView.findViewById(R.id.gfyhprogressbar);
    	tlcpjyh_Progressbar = (TextProgressBar) rootView.findViewById(R.id.tlcpjyhprogressbar);
    	accelerationText=(TextView)rootView.findViewById(R.id.accelerationText);
    	decelerationText=(TextView)rootView.findViewById(R.id.decelerationText);
    	brakesText=(TextView)rootView.findViewById(R.id.brakesText);
    	turningText=(TextView)rootView.findViewById(R.id.turningText);
    	return rootView;
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		tv_moreChart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), StatisticsChartActivity.class);
				startActivity(intent);
			}
		});
		
		// The bars start with no text. Only the all-zero case in uiSuccess clears the text again.
		gfyh_Progressbar.setProgress("");
		tlcpjyh_Progressbar.setProgress("");
		
		formater=new SimpleDateFormat("yyyy-MM");
		timePicker = new OFDatePicker(getActivity(), OFDatePicker.SHOW_MONTH);
		// The first month shown is taken from today's date.
		currentMonth=TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
		dip2px =(int) getResources().getDimension(R.dimen.progressbar_width);
		date.setText(currentMonth);
		// One Calendar is shared by both arrows. Each click resets it from the label, so no offset
		// carries over between clicks.
		final Calendar calendar = Calendar.getInstance();
		preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Calendar.add rolls the year, so stepping back from January gives December of
					// the year before. There is no lower limit.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, -1);
					String preMonth = formater.format(calendar.getTime());
					// currentMonth is set before the two requests because both of them read it.
					currentMonth=preMonth;
					date.setText(preMonth);
					getFuelStatisticsDetail();
					getStatisticChart();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		date.setOnClickListener(new DateClickListener());
		
		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, 1);
					String nextMonth = formater.format(calendar.getTime());
					// Both sides parse to the first instant of their month. The step is refused
					// with a toast only when it would pass the current month, so the current month
					// itself can still be reached.
					if (formater.parse(nextMonth).getTime() > formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {
						Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
						currentMonth=nextMonth;
						date.setText(nextMonth);
						getFuelStatisticsDetail();
						getStatisticChart();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		getFuelStatisticsDetail();
		getStatisticChart();
	}
	
	/**
	 * Sends the month fuel request under "fuelStatistics". Unlike getStatisticChart, it shows no
	 * progress HUD.
	 */
	private void getFuelStatisticsDetail() {
			if (MyApplication.getDefaultCar() != null)
				carId = MyApplication.getDefaultCar().objId;
			if (!TextUtils.isEmpty(carId)) {
				String json = PackagePostData.getVehicleFuelAna(carId,currentMonth);
				netPost("fuelStatistics", json, FuelConsumptionBean.class);
			}
		}

	
	private void getStatisticChart() {
		if (MyApplication.getDefaultCar() != null)
			carId = MyApplication.getDefaultCar().objId;
		if (!TextUtils.isEmpty(carId)) {
			// The HUD is tagged with the same name as the request.
			showProgressHUD("", "getStatisticChart");
			String json = PackagePostData.getMonthStatistics(carId,currentMonth);
			netPost("getStatisticChart", json, StatisticsChartBean.class);
		}
	}
	 
	@Override
	public void uiSuccess(OFNetMessage msg) {
		 if ("fuelStatistics".equals(msg.threadName)) {
			FuelConsumptionBean fuelConsumeBean = (FuelConsumptionBean) msg.responsebean;
			FuelConsumptionBean.Detail detail = fuelConsumeBean.detail;
			
			String comprehensiveFuelConsumption = detail.comprehensiveFuelConsumption;		//综合油耗
			String sameVehicleFuelConsumption = detail.sameVehicleFuelConsumption;			//同车类油耗
			String monthFuelConsumption = detail.monthFuelConsumption;						//本月油耗
			String defeatSameStyleRate = detail.defeatSameStyleRate;						//共击败同类车型
			String defeatSameDisplRate = detail.defeatSameDisplRate;						//共击败同排量
			
			String monthMile=detail.monthMile;//'月里程',
			String monthSpeed=detail.monthSpeed;//'月平均速度',
			String monthFuelCost=detail.monthFuelCost;//'月燃料费用',
			String monthFuel=detail.monthFuel;//'月燃油量',
			String monthDuration=detail.monthDuration;//'月行车时长',
			String fuelPrice=detail.fuelPrice;//'平均汽油价格',
			
			//比例显示
        	float gfyh,tlcpjyh;
        	// -1 marks a rate that failed to parse. Float.parseFloat throws on null as well as on
        	// bad text, and both cases are caught. Such a bar falls back to full base width.
        	int gfyhException=0,tlcpjyhException = 0;
        	float maxValue = 0;
        	try {
        		gfyh = Float.parseFloat(defeatSameStyleRate);
			} catch (Exception e) {
				gfyhException = -1;
				gfyh = 0.0f;
			}
			try {
				tlcpjyh = Float.parseFloat(defeatSameDisplRate);
			} catch (Exception e) {
				tlcpjyhException = -1;
				tlcpjyh = 0.0f;
			}
			// maxValue is the larger rate times 100, so the larger bar gets the full base width
			// and the other is scaled against it. With rates 0.8 and 0.4, maxValue is 80. With
			// dip2px 200, the widths become 200*(80/80)=200 and 200*(40/80)=100.
			if (gfyh>tlcpjyh) {
				maxValue = gfyh * 100;
			}else {
				maxValue = tlcpjyh * 100;
			}
			
        	ViewGroup.LayoutParams layoutParams;
			
        	if (gfyhException<0) {
        		layoutParams = gfyh_Progressbar.getLayoutParams();
        		layoutParams.width = dip2px;
        		gfyh_Progressbar.setLayoutParams(layoutParams);
			}else {
				layoutParams = gfyh_Progressbar.getLayoutParams();
				// A zero rate gets the full base width rather than zero width, which also avoids
				// dividing by a zero maxValue.
				if (gfyh==0) {
					layoutParams.width = dip2px;
				}else {
					layoutParams.width = (int)(dip2px * ( (gfyh * 100) /maxValue ));
				}
				gfyh_Progressbar.setLayoutParams(layoutParams);
			}
			
			if (tlcpjyhException<0) {
				layoutParams = tlcpjyh_Progressbar.getLayoutParams();
				layoutParams.width = dip2px;
				tlcpjyh_Progressbar.setLayoutParams(layoutParams);
			}else {
				layoutParams = tlcpjyh_Progressbar.getLayoutParams();
				if (tlcpjyh==0) {
					layoutParams.width = dip2px;
				}else {
					layoutParams.width = (int)(dip2px * ( (tlcpjyh * 100) /maxValue ));
				}
				tlcpjyh_Progressbar.setLayoutParams(layoutParams);
			}
			
			// This case is reached when both rates are zero or failed to parse.
			if (maxValue == 0f) {
				//两个都为0时，进度条取默认宽度并清空文字
				layoutParams = gfyh_Progressbar.getLayoutParams();
            	layoutParams.width = dip2px;
            	layoutParams = tlcpjyh_Progressbar.getLayoutParams();
            	layoutParams.width = dip2px;
            	gfyh_Progressbar.setProgress("");
            	tlcpjyh_Progressbar.setProgress("");
			}
			
			// Forces both bars to redraw with their new widths.
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();
			String str_bcpjyh="";
			// The value is parsed and turned back into text through float concatenation, so "7"
			// shows as "7.0". Empty or unparsable text shows "--".
			if(CheckUtil.isStringEmpty(monthFuelConsumption)){
				str_bcpjyh=NODATA;
			}else{
				try {
					str_bcpjyh+=Float.parseFloat(monthFuelConsumption);
				} catch (NumberFormatException e) {
					str_bcpjyh=NODATA;
				}
			}
			// Text size steps down as the string gets longer: 2 or fewer characters gets the
			// largest size (this is where "--" falls), then 3–4, then 5, then more than 5. For
			// example, "7.0" has 3 characters and gets main_car_price_dimen_one.
			if (!TextUtils.isEmpty(str_bcpjyh)) {
				int length = str_bcpjyh.length();
				if (length<=2) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_score_dimen));
				}else if (length>=3&&length<=4) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_one));
				}else if (length==5) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_two));
				}else if (length>5) {
					tv_bcpjyh.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_three));
				}
			}
			tv_bcpjyh.setText(str_bcpjyh);
			
			// The rate is treated as a fraction and truncated. 0.856 gives (int)85.6 = 85, which
			// becomes "85%" and is placed into an HTML string resource rendered by Html.fromHtml.
			// A rate that failed to parse shows as "0%".
			String txtstr = String.format(getString(com.tordalia.oxygen.R.string.sca_text_defeatsamestylerate), ((int)(gfyh * 100)+"%"));
			Spanned spt = Html.fromHtml(txtstr);
			tv_defeatSameStyleRate.setText(spt);

			txtstr = String.format(getString(com.tordalia.oxygen.R.string.sca_text_defeatsamedisplrate), ((int)(tlcpjyh * 100)+"%"));
			spt = Html.fromHtml(txtstr);
			tv_defeatSameDisplRate.setText(spt);
			
			// Only the empty string becomes NODATA. Any other value is shown exactly as received.
			tv_avgSpeed.setText("".equals(monthSpeed)?NODATA:monthSpeed);
			tv_odometer.setText("".equals(monthMile)?NODATA:monthMile);
			tv_monthFuel.setText("".equals(monthFuel)?NODATA:monthFuel);
			tv_monthFuelFee.setText("".equals(monthFuelCost)?NODATA:monthFuelCost);
			
			// The counts are shown as received, with no NODATA substitution.
			accelerationText.setText(detail.rapidDecNum);
			decelerationText.setText(detail.rapidAccNum);
			brakesText.setText(detail.brakeNum);
			turningText.setText(detail.turnNum);
		}else if ("getStatisticChart".equals(msg.threadName)) {
			 statisticsChartBean=null;
          	 statisticsChartBean = (StatisticsChartBean) msg.responsebean;
          	 // Redraws from the reply that was just stored.
          	 showTotalFourAcuteChart();
		}else if ("vehicleBehaviorDetail".equals(msg.threadName)) {
			VehicleBehaviorDetailBean vehicleBehaviorDetailBean = (VehicleBehaviorDetailBean) msg.responsebean;
		
		}
	}

	
	
	/**
	 * Acts only when the reply and its day list exist; otherwise the old list and chart stay.
	 * Reloading the same page lets it fetch the new list through the interface methods.
	 */
	private void showTotalFourAcuteChart(){
		
		if(statisticsChartBean!=null&&statisticsChartBean.detail.dayList!=null){
			fourEmerDataChartList=statisticsChartBean.detail.dayList;
			mChart.loadUrl("file:///android_asset/html/dayDataChart.html");
		}
	}

    /**
     * Called by the page, not on the UI thread. Returns each day's mileage as a JSON array in list
     * order. It lines up index by index with getDateList only when every day string parses.
     */
    @JavascriptInterface
    public String getChartValue1() {
		JSONArray ja = new JSONArray();
		for (int i = 0; i < fourEmerDataChartList.size(); i++) {
			ja.put(fourEmerDataChartList.get(i).getDayMile());
		}
		return ja.toString();
	}
    
    
    /**
     * Turns each "yyyy-MM-dd" day into its two-digit day of month; for example, a day ending "-07"
     * gives "07". A day that fails to parse is logged and left out of the array.
     */
    @JavascriptInterface
    public String getDateList() {
      JSONArray ja=new JSONArray();
     // This local formatter hides the field of the same name.
     SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat formater2=new SimpleDateFormat("dd");
	  for(int i=0;i<fourEmerDataChartList.size();i++) {
		  try {
			ja.put(formater2.format(formater.parse(fourEmerDataChartList.get(i).day)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
      }
      return ja.toString();
    }
    
    /**
     * Date.getMonth is zero-based, hence the +1. For a March value, the index is 2, so 2+1 is
     * summed as ints before the string is joined, giving "3" plus the resource text. Returns null
     * if currentMonth does not parse.
     */
    @JavascriptInterface
    public String getMonth() {
      String MonthData = null;
      SimpleDateFormat formater2=new SimpleDateFormat("yyyy-MM");
      try {
    	  MonthData=formater2.parse(currentMonth).getMonth()+1+getActivity().getString(com.tordalia.oxygen.R.string.four_data_chart);
      } catch (ParseException e) {
    	e.printStackTrace();
      } 
      return MonthData;
    }
    
  /**
   * This is the picker path for choosing a month. When TimeUtil.compareTime(picked, now, 1)
   * returns true, the pick is refused with the same toast the next arrow uses.
   */
  private class DateClickListener implements View.OnClickListener {
  		@Override
  		public void onClick(View view) {
  			timePicker.showDate(new OFDatePicker.DateCallBack() {
  				@Override
  				public void onDateSet(String dateTime) {
  					// Each picked value is logged at error level.
  					Log.e("dateTime", dateTime);
  					String currentTime = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
  					if (TimeUtil.compareTime(dateTime, currentTime, 1)) {
  						Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
  						return;
  					} else {
  						date.setText(dateTime);
  						// currentMonth is read back from the label, so it matches the picked text
  						// before both requests are sent.
  						currentMonth=date.getText().toString();
  	  					getFuelStatisticsDetail();
  	  					getStatisticChart();
  					}
  				}
  			});
  		}
    }

}
