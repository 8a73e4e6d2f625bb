/*
 * Shows a car's fuel statistics for one month: it sends three server requests keyed by the car id
 * and the "yyyy-MM" month, and routes each reply by its thread name in uiSuccess. The fuel-detail
 * reply fills the text views and sizes two rate bars against each other. The two chart replies are
 * stored in fields, exposed through public getters, and followed by a pager refresh so the five
 * chart pages rebuild. Month changes come from the previous and next buttons or a picker, and each
 * one reloads all three requests. A share button becomes visible while the sliding panel is open,
 * and it sends a screenshot with text built from the values on screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.FuelConsumptionBean;
import com.tordalia.app.bean.StatisticsChartBean;
import com.tordalia.app.bean.VehicleFourEmerSummaryChartBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.fragment.AverageFuelChartFragment;
import com.tordalia.app.ui.fragment.FuelCostFragment;
import com.tordalia.app.ui.fragment.TotalDistanceFragment;
import com.tordalia.app.ui.fragment.TotalFourAcuteFragment;
import com.tordalia.app.ui.fragment.TotalOilConsumptionFragment;
import com.tordalia.app.ui.widget.DateMonthPickerDialog;
import com.tordalia.app.ui.widget.TextProgressBar;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.tordalia.oxygen.xthird.viewpage.TabPageIndicator;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 油耗分析
 */
public class StatisticsChartActivity extends BaseActivtiy implements SlidingPanel.OnPanelListener{
	/**
	 * Used only by actionCarItem, to delay the reload after a car switch.
	 */
	private final Handler mHandler = new Handler();
	StatisticsChartBean statisticsChartBean;
	VehicleFourEmerSummaryChartBean vehicleFourEmerSummaryChartBean;
	/**
	 * Holds the five chart pages in a fixed order. The adapter's page count, its pages and its tab
	 * titles all index into this list, so R.array.content needs at least this many entries.
	 */
	ArrayList<Fragment> dataFragment = new ArrayList<Fragment>() ;
	private TextView date;
	SimpleDateFormat formater;
	/**
	 * This static field is shared by all instances. The three requests send it as the month, and
	 * onCreate, the month buttons, the picker and getCurrentMonth all use it.
	 */
	static String currentMonth;
	private OFDatePicker timePicker;
	private DateMonthPickerDialog dateMonthPickerDialog;
	private LinearLayout preMonth, nextMonth;
	private InfoPagerAdapter mAdapter;
	private ViewPager mPager;
	TabPageIndicator indicator;
	
	private TextProgressBar gfyh_Progressbar,tlcpjyh_Progressbar;
	private TextView tv_gfyh; // 规范油耗
	private TextView tv_tlcpjyh; // 同类车平均油耗
	private TextView tv_bcpjyh;   //本次油耗     
	private TextView tv_defeatSameStyleRate;//超过同型车正常驾驶的百分比
	private TextView tv_defeatSameDisplRate;//超过同排量车正常驾驶的百分比
	private TextView tv_avgSpeed; //平均车速
	private TextView tv_odometer; //当月里程
	private TextView tv_monthFuel; //当月油量
	private TextView tv_monthFuelFee; //当月油费
	private TextView tv_fuelPrice; //当前油价
	
	private LinearLayout ll_ranking; //排名
	private TextView tv_nonsupport; //不支持排名
	/**
	 * Full bar width in pixels, from 172dp. The bar with the larger rate gets this width, and the
	 * other is scaled against it.
	 */
	int dip2px = 0;
	/**
	 * While this is empty, none of the three fetch methods sends a request.
	 */
	private String carId="";
	
	/**
	 * Shown in place of an empty value. getShareContent compares the displayed fuel figure against
	 * it to choose its template.
	 */
	private static String NODATA="--";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statisticschart_pager);
		setTitles(com.tordalia.oxygen.R.string.fuel_consumption_title);
		showErrorService();
		// The month buttons parse the date label with this pattern. A label in another shape
		// throws ParseException, and the click then only prints the stack trace.
		formater = new SimpleDateFormat("yyyy-MM");

		mActionBar.hideCar();
		
		// Builds the share from a cached drawing of this activity's view, written to a file, plus
		// the text from getShareContent.
		mActionBar.setRightBtn(com.tordalia.oxygen.R.string.share, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = getString(com.tordalia.oxygen.R.string.oilconsumeactivity_click_title);
				File file = AndroidUtils.DrawCacheView(StatisticsChartActivity.this);
				String content = getShareContent();
				AndroidUtils.ShareSDK(StatisticsChartActivity.this, title, file, content);
			}
		});
			// The share button starts hidden. The panel listener below shows it while the panel is
			// open and hides it again when the panel closes.
			mActionBar.getRigthView().setVisibility(View.GONE);
		
		
		mSlidepanel = (SlidingPanel) findViewById(R.id.rightPanel2);
		mSlidepanel.setOnPanelListener(new SlidingPanel.OnPanelListener() {
			@Override
			public void onPanelOpened(SlidingPanel panel) {
				mActionBar.getRigthView().setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onPanelClosed(SlidingPanel panel) {
				mActionBar.getRigthView().setVisibility(View.GONE);
			}
		});
		
		// With no default car, carId stays empty, and the screen keeps its placeholders because no
		// request is sent.
		if (MyApplication.getDefaultCar()!=null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		dip2px = AndroidUtils.dip2px(this, 172);
		tv_gfyh = (TextView)findViewById(R.id.gfyh);
		tv_tlcpjyh = (TextView)findViewById(R.id.tlcpjyh);
		tv_bcpjyh = (TextView)findViewById(R.id.bcpjyh);
		tv_defeatSameStyleRate = (TextView)findViewById(R.id.tv_defeatSameStyleRate);
		tv_defeatSameDisplRate = (TextView)findViewById(R.id.tv_defeatSameDisplRate);
		tv_avgSpeed = (TextView)findViewById(R.id.avgSpeed);
		tv_odometer = (TextView)findViewById(R.id.month_mileage);
		tv_monthFuel = (TextView)findViewById(R.id.monthFuel);
		tv_monthFuelFee = (TextView)findViewById(R.id.monthFuelFee);
		tv_fuelPrice = (TextView)findViewById(R.id.fuelPrice);
		ll_ranking = (LinearLayout)findViewById(R.id.ll_ranking);
		tv_nonsupport = (TextView)findViewById(R.id.nonsupport);
		gfyh_Progressbar = (TextProgressBar)findViewById(R.id.gfyhprogressbar);
		tlcpjyh_Progressbar = (TextProgressBar)findViewById(R.id.tlcpjyhprogressbar);
		// Both bars start with no text until fuel detail arrives.
		gfyh_Progressbar.setProgress("");
		tlcpjyh_Progressbar.setProgress("");
		
		currentMonth = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
		timePicker = new OFDatePicker(this, OFDatePicker.SHOW_MONTH);

		AverageFuelChartFragment averageFuelChartFragment = new AverageFuelChartFragment();
		TotalDistanceFragment totalDistanceFragment = new TotalDistanceFragment();
		TotalOilConsumptionFragment totalOilConsumptionFragment = new TotalOilConsumptionFragment();
		FuelCostFragment fuelCostFragment = new FuelCostFragment();
		TotalFourAcuteFragment totalFourAcuteFragment = new TotalFourAcuteFragment();
		dataFragment.add(averageFuelChartFragment);
		dataFragment.add(totalDistanceFragment);
		dataFragment.add(totalOilConsumptionFragment);
		dataFragment.add(fuelCostFragment);
		dataFragment.add(totalFourAcuteFragment);

		preMonth = (LinearLayout) findViewById(R.id.preMonth);
		date = (TextView) findViewById(R.id.date);
		nextMonth = (LinearLayout) findViewById(R.id.nextMonth);
		mAdapter = new InfoPagerAdapter(getSupportFragmentManager(), this);
		mPager = (ViewPager) findViewById(R.id.pager);
		// Records the x position on touch down. On a move more than 100 px to the left while the
		// last page is showing, it jumps to the first page after 300 ms. Returning false lets the
		// pager still handle the swipe itself.
		mPager.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					// swiping left past the last page wraps back to the first page
					if (lastX - event.getX() > 100 && mPager.getCurrentItem() == mAdapter.getCount() - 1) {
						mPager.postDelayed(new Runnable() {
							public void run() {
								mPager.setCurrentItem(0);
								mAdapter.notifyDataSetChanged();
							}
						}, 300);
						break;
					}
				}
				return false;

			}
		});
		mPager.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mPager);
		date.setText(currentMonth);
		// One Calendar is shared by both month buttons. Each click first resets it from the label,
		// so no offset carries over between clicks.
		Calendar calendar = Calendar.getInstance();
		preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Steps back one month. Calendar rolls the year, so a January label becomes
					// December of the year before.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, -1);
					String preMonth=formater.format(calendar.getTime());
					currentMonth = preMonth;
					date.setText(preMonth);
					// All three data sets are reloaded for the new month. Only getStatisticChart
					// shows a progress HUD.
					getFuelStatisticsDetail();
					getStatisticChart();
					getVehicleFourEmerSummary();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});

		date.setOnClickListener(new DateClickListener());
		nextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.MONTH, 1);
					String nextMonth =formater.format(calendar.getTime());
					// Both sides are parsed as the first day of their month, so only a month later
					// than the current one is refused. Moving forward onto the current month is
					// allowed.
					if (formater.parse(nextMonth).getTime()>formater.parse(TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay())).getTime()) {
					Toast.makeText(StatisticsChartActivity.this, com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
					currentMonth = nextMonth;
					date.setText(nextMonth);
					getFuelStatisticsDetail();
					getStatisticChart();
					getVehicleFourEmerSummary();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		// Initial load for the current month, after the pager and labels are in place.
		getFuelStatisticsDetail();
		getStatisticChart();
		getVehicleFourEmerSummary();
	}
	
	/**
	 * Shows an error toast only when the launching intent's "existsContract" extra is exactly "0".
	 * A missing extra or any other value shows nothing.
	 */
	private void showErrorService(){
		String existsContract = getIntent().getStringExtra("existsContract");
		if("0".equals(existsContract)){
			Toast.makeText(this, com.tordalia.oxygen.R.string.error_map_service, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The thread name passed to netPost must match a uiSuccess branch, or the reply is not
	 * handled.
	 */
	private void getStatisticChart() {
		if (!TextUtils.isEmpty(carId)) {
			showProgressHUD("", "getStatisticChart");
			String params = PackagePostData.getMonthStatistics(carId, currentMonth);
			netPost("getStatisticChart", params, StatisticsChartBean.class);
		}
	}
	private void getVehicleFourEmerSummary(){
		if (!TextUtils.isEmpty(carId)) {
			String params = PackagePostData.getMonthVehicleFourEmerSummary(carId, currentMonth);
			netPost("vehicleFourEmerSummary", params, VehicleFourEmerSummaryChartBean.class);
		}
	}
	public void getFuelStatisticsDetail() {
		if (!TextUtils.isEmpty(carId)) {
			String params = PackagePostData.getVehicleFuelAna(carId, currentMonth);
			netPost("fuelStatistics", params, FuelConsumptionBean.class);
		}
	}

	/**
	 * Replies are told apart only by their thread name. The fuel branch renders at once, while the
	 * two chart branches store a bean and refresh the pager.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("fuelStatistics".equals(msg.threadName)) {
			FuelConsumptionBean fuelConsumptionBean = (FuelConsumptionBean) msg.responsebean;
			
			FuelConsumptionBean.Detail detail = fuelConsumptionBean.detail;
			String comprehensiveFuelConsumption = detail.comprehensiveFuelConsumption;
			String sameVehicleFuelConsumption = detail.sameVehicleFuelConsumption;
			String monthFuelConsumption = detail.monthFuelConsumption;
			String defeatSameStyleRate = detail.defeatSameStyleRate;
			String defeatSameDisplRate = detail.defeatSameDisplRate;
			// Kept for the no-data share text in getShareContent.
			mCurrentMile = detail.currentMiles;
			String monthMile = detail.monthMile;
			String monthSpeed = detail.monthSpeed;
			String monthFuelCost = detail.monthFuelCost;
			String monthFuel = detail.monthFuel;
			String monthDuration = detail.monthDuration;
			String fuelPrice = detail.fuelPrice;
			
			// A rate that fails to parse stays 0 and sets its flag to -1. The flag later selects a
			// full-width bar and the "not supported" text.
			float gfyh = 0;
			int gfyhException = 0;
			try {
				gfyh = Float.parseFloat(defeatSameStyleRate);
			} catch (Exception e) {
			   gfyhException = -1;
			}
			
			float tlcpjyh = 0;
			int tlcpjyhException = 0;
			try {
				tlcpjyh = Float.parseFloat(defeatSameDisplRate);
			} catch (Exception e) {
				tlcpjyhException = -1;
			}
			// The larger rate times 100 sets the scale. For example, with rates 0.8 and 0.4,
			// maxValue is 80, so the bars get dip2px*(80/80), the full width, and dip2px*(40/80),
			// half the width.
			float  maxValue = 0;
			if(gfyh >= tlcpjyh){
				maxValue = gfyh*100;
			} else {
				maxValue = tlcpjyh*100;
			}
			ViewGroup.LayoutParams lp;
			// A rate that did not parse gets a full-width bar instead of a scaled one.
			if(gfyhException <0){
				lp = gfyh_Progressbar.getLayoutParams();
				lp.width = dip2px;
				gfyh_Progressbar.setLayoutParams(lp);
			} else {
				lp = gfyh_Progressbar.getLayoutParams();
				// A zero rate also gets the full width, because scaling would give a bar with no
				// width.
				if(gfyh == 0 ){
					lp.width = dip2px;
				} else {
					lp.width = (int)(dip2px*(100*gfyh/maxValue));
				}
				gfyh_Progressbar.setLayoutParams(lp);
			}
			if(tlcpjyhException <0){
				lp = tlcpjyh_Progressbar.getLayoutParams();
				lp.width = dip2px;
				tlcpjyh_Progressbar.setLayoutParams(lp);
			} else {
				lp = tlcpjyh_Progressbar.getLayoutParams();
				if(tlcpjyh == 0){
					lp.width = dip2px;
				} else {
					lp.width = (int)(dip2px*(100*tlcpjyh/maxValue));
				}
				tlcpjyh_Progressbar.setLayoutParams(lp);
			}
			// When the larger rate is 0, for example when both rates are 0 or fail to parse, both
			// bars are set to full width with no text. The widths are written straight into the
			// layout params, so the invalidate calls follow.
			if(maxValue == 0){
				gfyh_Progressbar.getLayoutParams().width = dip2px;
				tlcpjyh_Progressbar.getLayoutParams().width = dip2px;
				gfyh_Progressbar.setProgress("");
				tlcpjyh_Progressbar.setProgress("");
			}
			tlcpjyh_Progressbar.invalidate();
			gfyh_Progressbar.invalidate();
			
			// An empty string from the server shows the no-data mark. Any other value is shown as
			// received.
			tv_gfyh.setText("".equals(comprehensiveFuelConsumption) ? NODATA : comprehensiveFuelConsumption + "");
			tv_tlcpjyh.setText("".equals(sameVehicleFuelConsumption) ? NODATA : sameVehicleFuelConsumption + "");
			// Parsing and printing again puts the number in float form. For example, "7" is shown
			// as "7.0"; a non-numeric value shows as no data.
			String bcpjyh = NODATA;
			try {
				if (!CheckUtil.isStringEmpty(monthFuelConsumption)) {
					bcpjyh = Float.parseFloat(monthFuelConsumption) + "";
				}
			} catch (NumberFormatException e) {
			}
			tv_bcpjyh.setText(bcpjyh);
			
			// A negative rate from the server means ranking is unsupported, so the ranking block
			// is swapped for the "not supported" text. A rate that does not parse as a float is
			// treated the same way.
			if (gfyhException<0||tlcpjyhException<0||gfyh<0||tlcpjyh<0) {
				ll_ranking.setVisibility(View.GONE);
				tv_nonsupport.setVisibility(View.VISIBLE);
			} else {
				ll_ranking.setVisibility(View.VISIBLE);
				tv_nonsupport.setVisibility(View.GONE);
			}

			// The rate fraction becomes a whole percent by truncation, so 0.876 shows as "87%". It
			// is placed into a formatted resource string and rendered as HTML.
			String txtstr = String.format(getString(com.tordalia.oxygen.R.string.sca_text_defeatsamestylerate),((int)(100*gfyh))+"%");
			Spanned spt = Html.fromHtml(txtstr);
			tv_defeatSameStyleRate.setText(spt);
			spt = Html.fromHtml(String.format(getString(com.tordalia.oxygen.R.string.sca_text_defeatsamedisplrate),((int)(100*tlcpjyh))+"%"));
			tv_defeatSameDisplRate.setText(spt);
			tv_avgSpeed.setText("".equals(monthSpeed) ? NODATA :  monthSpeed + " KM/H");
			tv_odometer.setText("".equals(monthMile) ? NODATA : monthMile + " KM");
			tv_monthFuel.setText("".equals(monthFuel) ? NODATA : monthFuel + " " + getString(com.tordalia.oxygen.R.string.sca_litre));
			tv_monthFuelFee.setText("".equals(monthFuelCost) ? NODATA : monthFuelCost + " " +  getString(com.tordalia.oxygen.R.string.business_his_add_cost_unit));
			// The fuel price is shown as received, with no no-data substitution.
			tv_fuelPrice.setText(fuelPrice);
		} else if ("getStatisticChart".equals(msg.threadName)) {
			this.statisticsChartBean = null;
			StatisticsChartBean statisticsChartBean = (StatisticsChartBean) msg.responsebean;
			this.statisticsChartBean = statisticsChartBean;
			// getItemPosition returns POSITION_NONE, so this notify makes the pager drop and
			// re-add every page, rebuilding its views against the new bean.
			mPager.getAdapter().notifyDataSetChanged();
		} else if("vehicleFourEmerSummary".equals(msg.threadName)){
			vehicleFourEmerSummaryChartBean = null;
			vehicleFourEmerSummaryChartBean = (VehicleFourEmerSummaryChartBean) msg.responsebean;
			mPager.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Plain holder for one day's mileage, fuel, fuel per hundred km and fuel cost.
	 */
	public static class StatisticData {
		public Date day;
		public double dayMile;
		public double dayFuel;
		public double hKMFuel;
		public double fuelCost;
	}

	/**
	 * Opens the month picker. If TimeUtil.compareTime returns true for the picked month against
	 * the current month, a toast is shown and nothing reloads. Otherwise the label and
	 * currentMonth take the picked value and all three requests run.
	 */
	private class DateClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String dateTime) {
					Log.e("dateTime", dateTime);
					String currentTime = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
					if (TimeUtil.compareTime(dateTime, currentTime, 1)) {
						Toast.makeText(StatisticsChartActivity.this, com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
						return;
					}
					date.setText(dateTime);
					currentMonth = date.getText().toString();
					getFuelStatisticsDetail();
					getStatisticChart();
					getVehicleFourEmerSummary();
				}
			});
		}
	}

	public interface GetTextViewListener {
		void setTextView(String text, String value);

		void error();
	}

	/**
	 * Serves pages straight from the activity's dataFragment list, so the same fragment objects
	 * are used for the whole life of the activity.
	 */
	public class InfoPagerAdapter extends FragmentPagerAdapter {
		private final Set<String> tags = new HashSet<String>();
		private String currentMonth;
		private Context mContext;

		public InfoPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.mContext = context;
		}

		@Override
		public Fragment getItem(int position) {
			return dataFragment.get(position);
		}

		@Override
		public int getCount() {
			return dataFragment.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so each notifyDataSetChanged rebuilds all pages
			// rather than keeping stale views.
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab titles come from the R.array.content entry at the same index as the page.
			return getResources().getStringArray(R.array.content)[position];
		}

	}
	/**
	 * These three getters expose the last stored replies and the selected month. Each bean is null
	 * before its reply arrives, and statisticsChartBean is also null after an error or failure.
	 */
	public StatisticsChartBean getStatisticsChartBean() {
		return statisticsChartBean;
	}

	public VehicleFourEmerSummaryChartBean getVehicleFourEmerChartBean() {
		return vehicleFourEmerSummaryChartBean;
	}

	public String getCurrentMonth() {
		return currentMonth;
	}
	/**
	 * Error and failure only clear the monthly chart bean. The four-event bean and the text views
	 * keep the values they showed before.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		statisticsChartBean = null;
		mPager.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		statisticsChartBean = null;
		mPager.getAdapter().notifyDataSetChanged();
	}
	/**
	 * X position from the last touch down on the pager, read by the swipe-wrap check.
	 */
	private int lastX = 0;
	
	
	
	/**
	 * Both callbacks are empty. The share button is toggled by the separate listener that onCreate
	 * sets on the panel.
	 */
	@Override
	public void onPanelClosed(SlidingPanel panel) {
		
	}

	@Override
	public void onPanelOpened(SlidingPanel panel) {
		
		
	}
	
	 private SlidingPanel mSlidepanel;

	 /**
	  * Stays "0" until a fuel-detail reply sets it.
	  */
	 private String mCurrentMile = "0"; 

	/**
	 * Switches to another car and reloads all three requests after 500 ms, keeping the month that
	 * is currently selected.
	 */
	public void actionCarItem(CarInfo car) {
		carId = car.objId;
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				getFuelStatisticsDetail();
				getStatisticChart();
				getVehicleFourEmerSummary();
			}
		}, 500);
		
	}
	
	/**
	 * Builds the share text from the values on screen. A label that fails to parse counts as 0.
	 */
	private String getShareContent() {
		String static_oil = tv_gfyh.getText().toString();
		String my_oil = tv_bcpjyh.getText().toString();
		String mouth_oilfee = tv_monthFuelFee.getText().toString();
		double soil = 0, moil = 0;
		try {
			soil = Double.parseDouble(static_oil);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		try {
			moil = Double.parseDouble(my_oil);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		String content = null;
		// If the car's fuel figure shows the no-data mark, the text uses mileage instead.
		// Otherwise it says "low" when that figure is below the standard figure, for example "7.2"
		// against "8.5", and "high" in every other case. A standard of "--" counts as 0, so it
		// always gives "high".
		if (StatisticsChartActivity.NODATA.equals(my_oil)) {
			content = this.getString(com.tordalia.oxygen.R.string.share_oil_content_no_oil, tv_odometer.getText().toString(), mCurrentMile);
		} else if (moil < soil) {
			content = this.getString(com.tordalia.oxygen.R.string.share_oil_content_low, my_oil);
		} else {
			content = this.getString(com.tordalia.oxygen.R.string.share_oil_content_high, my_oil, mouth_oilfee);
		}
		return content;
	}
}
