/*
 * Shows one vehicle's driving statistics for a seven-day window: total mileage, fuel used, fuel
 * cost, average fuel use, average speed, driving time and counts of four driving events.
 * onActivityCreated sets up the formatters and calendars and wires the back and forward buttons,
 * then initializeTime loads the window ending today. The hidden tv_hideDate keeps the current
 * window as "yyyy-MM-dd/yyyy-MM-dd", while date shows it as "MM/dd-MM/dd". Each step handler reads
 * the hidden value, shifts it, writes both labels back and fires two network requests. uiSuccess
 * and uiError tell the replies apart by the request name given to netPost.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.bean.VehicleFuelAna4dayBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.ChartCircleProgress;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.tordalia.oxygen.view.OFDatePicker.DateCallBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StatisticsWeekDataFragment extends BaseFragment {
	
	/**总行驶里程*/
	private TextView tv_mileage;
	/**油耗*/
	private TextView tv_yhl;
	/**参考油费*/
	private TextView tv_ckyf;
	/**平均耗油量*/
	private TextView tv_pjhyl;
	/**平均车速*/
	private TextView tv_pjcs;
	/**行驶时间*/
	private TextView tv_xssj;
	
	/**日期选择*/
	private LinearLayout preMonth;
	/**
	 * Moves the window forward one week, while preMonth moves it back, even though both names say
	 * month.
	 */
	private LinearLayout nextMonth;
	private TextView tv_reference;
	private TextView date;
	/**
	 * The step handlers split this text on "/" and parse each half as yyyy-MM-dd, so it must
	 * always hold exactly begin and end in that form.
	 */
	private TextView tv_hideDate;
	/**
	 * formater (MM/dd) builds the visible label, and mFormater (yyyy-MM-dd) builds the hidden
	 * value and the request times.
	 */
	private SimpleDateFormat formater;
	private SimpleDateFormat mFormater;
	
	private ChartCircleProgress circleProgress;
	
	private TextView accelerationText;
	private TextView decelerationText;
	private TextView brakesText;
	private TextView turningText;

	/**
	 * Static, so every instance shares it; onActivityCreated sets it to today's MM/dd and the date
	 * picker callback overwrites it.
	 */
	private static String today;
	private static String preToday;
	
	/**
	 * Appended to a yyyy-MM-dd date so that a request covers whole days, from the first second of
	 * the begin day to the last second of the end day.
	 */
	public static final String TIME_START_MIN = " 00:00:00";
	public static final String TIME_END_MIN = " 23:59:59";
	public static final String STARTTIME = "00:00";
	public static final String ENDTIME = "23:59";
	
	private OFDatePicker timePicker;
	
	/**
	 * Holds the new window start while stepping; calendar1 in onActivityCreated holds the new
	 * window end.
	 */
	private Calendar calendar;
	private SimpleDateFormat sFormater;

	private LinearLayout ll_ranking;
	private TextView tv_drlc;
	
	public static StatisticsWeekDataFragment newInstance() {
		StatisticsWeekDataFragment instance = new StatisticsWeekDataFragment();
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.statistics_data_info, container, false);
		tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);
		tv_mileage.setText(com.tordalia.oxygen.R.string.week_mileage);
		
		circleProgress = (ChartCircleProgress) view.findViewById(R.id.circle_progressview);
		circleProgress.setCurProgress(100);
		tv_reference = (TextView) view.findViewById(R.id.tv_reference);
		tv_reference.setText(com.tordalia.oxygen.R.string.week_reference);
		
		preMonth = (LinearLayout) view.findViewById(R.id.preMonth);
		date = (TextView) view.findViewById(R.id.date);
		tv_hideDate = (TextView) view.findViewById(R.id.tv_hideDate);
		nextMonth = (LinearLayout) view.findViewById(R.id.nextMonth);
		
		tv_drlc = (TextView) view.findViewById(R.id.tv_drlc);
		tv_yhl = (TextView) view.findViewById(R.id.tv_yhl );
		tv_ckyf = (TextView) view.findViewById(R.id.tv_ckyf);
		tv_pjhyl = (TextView) view.findViewById(R.id.tv_pjhyl);
		tv_pjcs = (TextView) view.findViewById(R.id.tv_pjcs);
		tv_xssj = (TextView) view.findViewById(R.id.tv_xssj);
		
		accelerationText=(TextView) view.findViewById(R.id.accelerationText);
		decelerationText=(TextView) view.findViewById(R.id.decelerationText);
		brakesText=(TextView) view.findViewById(R.id.brakesText);
		turningText=(TextView) view.findViewById(R.id.turningText);
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		mFormater=new SimpleDateFormat("yyyy-MM-dd");
		formater = new SimpleDateFormat("MM/dd");
		today=formater.format(new Date());
		timePicker=new OFDatePicker(getActivity(), OFDatePicker.SHOW_DATE);
		calendar=Calendar.getInstance();
		// A final local so both anonymous listeners can capture it; it holds the end of the window
		// being built.
		final Calendar calendar1=Calendar.getInstance();
		preMonth.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				try {
					// Splitting on "/" is unambiguous because yyyy-MM-dd contains no slash; index
					// 0 is the window begin and index 1 the end.
					String beginTime = tv_hideDate.getText().toString().split("/")[0];
					String endTime = tv_hideDate.getText().toString().split("/")[1];
					
					// The backward step starts from the current begin day D: the new window runs
					// from D-7 to D-1, which are the seven days just before the old window.
					calendar.setTime(mFormater.parse(beginTime));
					calendar.add(Calendar.DATE, -7);
					
					calendar1.setTime(mFormater.parse(beginTime));
					calendar1.add(Calendar.DATE, -1);
                    String preTime = formater.format(calendar.getTime());
					String lastTime = formater.format(calendar1.getTime());
					date.setText(preTime+"-"+lastTime);	
					
					String preTodayWeek =  mFormater.format(calendar.getTime());
					String lastTodayWeek =  mFormater.format(calendar1.getTime());
					// The hidden value is written back before the requests are sent, so the next
					// click steps from this window.
					tv_hideDate.setText(preTodayWeek+"/"+lastTodayWeek);	
					getStatisticChart(preTodayWeek+TIME_START_MIN, lastTodayWeek+TIME_END_MIN);
					vehicleBehaviorDetail(preTodayWeek+TIME_START_MIN, lastTodayWeek+TIME_END_MIN);	
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		
		nextMonth.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// The forward step starts from the current end day E: the new window runs from
					// E+1 to E+7.
					String beginTime = tv_hideDate.getText().toString().split("/")[1];
					calendar.setTime(mFormater.parse(beginTime));
					calendar.add(Calendar.DATE, 1);
					
					calendar1.setTime(mFormater.parse(beginTime));
					calendar1.add(Calendar.DATE, 7);
					String nextTodayWeek = mFormater.format(calendar1.getTime());
					String nextTodays =  mFormater.format(calendar.getTime());
					String nextDay =  formater.format(calendar1.getTime());
					// If E+1 is already after today, only a toast is shown and neither label
					// changes. The result of TimeUtil.getMMDDToday is parsed as yyyy-MM-dd, so it
					// has to come in that form.
					if (mFormater.parse(nextTodays).getTime()>mFormater.parse(TimeUtil.getMMDDToday()).getTime()) {
	                    Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.oilconsumeactivity_click_daymsg, Toast.LENGTH_SHORT).show();
	             }else {
					 // If the new end passes today, only the visible label is cut to end at today.
					 // The hidden value and both requests still use the full E+7 end.
					 if (mFormater.parse(nextTodayWeek).getTime()>mFormater.parse(TimeUtil.getMMDDToday()).getTime()) {
							String strBefore = formater.format(calendar.getTime());
							String todaysSec =TimeUtil.getNowTime("MM/dd");
							date.setText(strBefore+"-"+todaysSec);		
					} else {
						String strBefore = formater.format(calendar.getTime());
						date.setText(strBefore+"-"+nextDay);	
					}
					String preTodaysBefore =  mFormater.format(calendar.getTime());
					String nextTodaysBefore =  mFormater.format(calendar1.getTime());
					tv_hideDate.setText(preTodaysBefore+"/"+nextTodaysBefore);	
					getStatisticChart(preTodaysBefore+TIME_START_MIN, nextTodaysBefore+TIME_END_MIN);
					vehicleBehaviorDetail(preTodaysBefore+TIME_START_MIN, nextTodaysBefore+TIME_END_MIN);
					}					
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			}
		});
	
		// Runs last because it needs mFormater, formater and calendar, which are set above.
		initializeTime();
	}
	
	/**
	 * Builds the first window from TimeUtil.preWeeks to today and sends both requests. The closing
	 * parse reads only the leading MM/dd of the label; the step handlers reset calendar before
	 * they use it.
	 */
	private void initializeTime() {
		String preWeek = TimeUtil.preWeeks("MM/dd");
		date.setText(preWeek+"-"+today);
		
		String nowValue = mFormater.format(new Date());
		String weekValue = TimeUtil.preWeeks("yyyy-MM-dd");
		
		tv_hideDate.setText(weekValue+"/"+nowValue);

		getStatisticChart(weekValue+TIME_START_MIN, nowValue+TIME_END_MIN);
		vehicleBehaviorDetail(weekValue+TIME_START_MIN, nowValue+TIME_END_MIN);
		
		try {
			calendar.setTime(formater.parse(date.getText().toString()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 获取油耗折线图
	 */
	private void getStatisticChart(final String beginTime, final String endTime) {
		
		String carId = "";
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		
		// With no default car, or one with an empty objId, it returns before the progress HUD is
		// shown or any request is sent.
		if (TextUtils.isEmpty(carId)) {
			return;
		}
		
		// The HUD tag and the netPost name are the same string that uiSuccess and uiError match
		// on.
		showProgressHUD("", "vehicleFuelAna4day");
		final String params = PackagePostData.vehicleFuelAna4day(beginTime, endTime,carId);
		netPost("vehicleFuelAna4day",params, VehicleFuelAna4dayBean.class);
	}
	
	
	/**
	 * 获取驾驶行为详情
	 * @param beginTime 开始时间
	 * @param endTime	结束时间
	 */
	public void vehicleBehaviorDetail(final String beginTime, final String endTime) {
		
		String carId = "";
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		
		if (TextUtils.isEmpty(carId)) {
			return;
		}
		
		// The HUD is shown before the time check, so when either time is null or empty it is shown
		// but no request is sent.
		showProgressHUD("", "vehicleBehaviorDetail");
		
		if(beginTime!=null && !beginTime.equals("") && endTime!=null && !endTime.equals("")){
			String param = PackagePostData.vehicleBehaviorDetail(carId, beginTime, endTime);
			netPost("vehicleBehaviorDetail", param, VehicleBehaviorDetailBean.class);;
		}
	}
	
	
	
	
	@Override
	public void uiSuccess(OFNetMessage message) {
			// threadName carries the name passed to netPost, which is how the two reply types are
			// told apart.
			if ("vehicleFuelAna4day".equals(message.threadName)) {
				VehicleFuelAna4dayBean bean = (VehicleFuelAna4dayBean) message.responsebean;
				
			// Text size shrinks as the mileage string gets longer: up to 2 chars, 3–4, 5, then
			// longer than 5. Strings longer than 6 are cut to their first six chars, so "1234.567"
			// shows "1234.5".
			if (bean.detail.totalMileAge.length()<=2) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_score_dimen));
				tv_drlc.setText(bean.detail.totalMileAge);
	        }else if (bean.detail.totalMileAge.length()>=3&&bean.detail.totalMileAge.length()<=4) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen.main_car_price_dimen_one)));
				tv_drlc.setText(bean.detail.totalMileAge);
			}else if (bean.detail.totalMileAge.length()==5) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen.main_car_price_dimen_two)));
				tv_drlc.setText(bean.detail.totalMileAge);
			}else if (bean.detail.totalMileAge.length()>5) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimension(R.dimen.main_car_price_dimen_three)));
				if (bean.detail.totalMileAge.length()==6) {
					tv_drlc.setText(bean.detail.totalMileAge);	
				} else if (bean.detail.totalMileAge.length()>6) {
					tv_drlc.setText(bean.detail.totalMileAge.subSequence(0, 6));	
				}
			}
			tv_yhl.setText(bean.detail.totalFuelAge);
			tv_ckyf.setText(bean.detail.fuelCost);
			tv_pjhyl.setText(bean.detail.averageFuel);
			tv_pjcs.setText(bean.detail.averageSpeed);
			tv_xssj.setText(bean.detail.duration);
			String s;
			// This replaces the text set by the branches above, so only their text size stays. A
			// non-empty value is parsed as a float and printed back, so "12.50" shows as "12.5";
			// an empty one shows "--".
			if (CheckUtil.isStringEmpty(bean.detail.totalMileAge) ) {
				s = "--";
			} else {
				s = Float.parseFloat(bean.detail.totalMileAge)+ "";
			}
			tv_drlc.setText(s);
			
	        } else if ("vehicleBehaviorDetail".equals(message.threadName)) {
        		// The four event counts go into the TextViews exactly as the server sent them,
        		// with no parsing.
        		VehicleBehaviorDetailBean bean =  (VehicleBehaviorDetailBean) message.responsebean;
        		accelerationText.setText(bean.detail.hDecelerateTimes);
        		decelerationText.setText(bean.detail.hAccelerateTimes);
        		brakesText.setText(bean.detail.hBrakeTimes);
        		turningText.setText(bean.detail.hSwerveTimes);
			}
	}

	@Override
	public void uiError(OFNetMessage message) {
			// Only a failed fuel request clears the fields; a failed behaviour request leaves the
			// previous event counts showing.
			if ("vehicleFuelAna4day".equals(message.threadName)) {
				tv_drlc.setText("--");
				tv_yhl.setText("--");
				tv_ckyf.setText("--");
				tv_pjhyl.setText("--");
				tv_pjcs.setText("--");
				tv_xssj.setText("--");
				tv_drlc.setText("--");
			}
	}

	
	/**
	 * Lets the user pick a single day. If TimeUtil.compareTime returns true for the picked date
	 * against today, a toast is shown; otherwise the label shows that day and both requests cover
	 * just that day. tv_hideDate is not updated.
	 */
	private class DateClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
		timePicker.showDate(new DateCallBack() {
				
				@Override
				public void onDateSet(String dateTime) {
					
					// Today's date is built with the same TimeUtil formatting, so compareTime
					// compares two strings of one form.
					String current=TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
					if (TimeUtil.compareTime(dateTime, current, 1)) {
						
						Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
						date.setText(dateTime);
						
						// Overwrites the shared static today with the picked day.
						today=date.getText().toString();
						getStatisticChart(today+TIME_START_MIN, today+TIME_END_MIN);
						vehicleBehaviorDetail(today+TIME_START_MIN, today+TIME_END_MIN);
					}
				}
			});
		}
		
	}
	
}
