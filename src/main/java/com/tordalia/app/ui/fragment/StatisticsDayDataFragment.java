/*
 * Shows one day's driving statistics for the default car: mileage, fuel, cost, average consumption
 * and speed, driving time, and counts of harsh driving events. The selected day is kept as a
 * yyyy-MM-dd string in the static field today. The previous and next buttons and the date picker
 * each change it, write it into the date label, and then start two network requests covering that
 * day from 00:00:00 to 23:59:59. Replies arrive in uiSuccess or uiError, which tell the two
 * requests apart by their tag and fill or blank the labels. onCreateView must run before
 * onActivityCreated, because the listeners and the first load use the views it finds.
 */
package com.tordalia.app.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StatisticsDayDataFragment extends BaseFragment {
	public static final String STARTTIME = "00:00";
	public static final String ENDTIME = "23:59";
	/**
	 * These suffixes are appended to a yyyy-MM-dd day to form the request bounds, so a day string
	 * d becomes d + " 00:00:00" and d + " 23:59:59", which covers one whole day.
	 */
	public static final String TIME_START_MIN = " 00:00:00";
	public static final String TIME_END_MIN = " 23:59:59";
	private OFDatePicker timePicker;
	/**
	 * today is static, so the selected day is shared by every instance of this fragment;
	 * onActivityCreated resets it to the current date.
	 */
	private static String today, preToday;
	private LinearLayout preMonth, nextMonth, ll_ranking;
	private TextView tv_mileage, tv_reference, date, tv_drlc, tv_yhl, tv_ckyf, tv_pjhyl, tv_pjcs, tv_xssj;
	private ChartCircleProgress circleProgress;
	private Calendar calendar;
	/**
	 * Parses and formats the text in the date label. The day buttons depend on the label always
	 * holding this pattern; otherwise parse throws ParseException and the click only prints the
	 * trace.
	 */
	private SimpleDateFormat formater;
	private TextView accelerationText, decelerationText, brakesText, turningText;
	private String carId;

	public static StatisticsDayDataFragment newInstance() {
		StatisticsDayDataFragment fragment = new StatisticsDayDataFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.statistics_data_info, container, false);

		tv_mileage = (TextView) root.findViewById(R.id.tv_mileage);
		tv_mileage.setText(com.tordalia.oxygen.R.string.today_mileage);
		circleProgress = (ChartCircleProgress) root.findViewById(R.id.circle_progressview);
		// The ring is drawn full at 100, whatever data is loaded later.
		circleProgress.setCurProgress(100);

		tv_reference = (TextView) root.findViewById(R.id.tv_reference);
		tv_reference.setText(com.tordalia.oxygen.R.string.today_reference);

		preMonth = (LinearLayout) root.findViewById(R.id.preMonth);
		date = (TextView) root.findViewById(R.id.date);
		nextMonth = (LinearLayout) root.findViewById(R.id.nextMonth);

		tv_drlc = (TextView) root.findViewById(R.id.tv_drlc);
		tv_yhl = (TextView) root.findViewById(R.id.tv_yhl);
		tv_ckyf = (TextView) root.findViewById(R.id.tv_ckyf);
		tv_pjhyl = (TextView) root.findViewById(R.id.tv_pjhyl);
		tv_pjcs = (TextView) root.findViewById(R.id.tv_pjcs);
		tv_xssj = (TextView) root.findViewById(R.id.tv_xssj);

		accelerationText = (TextView) root.findViewById(R.id.accelerationText);
		decelerationText = (TextView) root.findViewById(R.id.decelerationText);
		brakesText = (TextView) root.findViewById(R.id.brakesText);
		turningText = (TextView) root.findViewById(R.id.turningText);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		formater = new SimpleDateFormat("yyyy-MM-dd");
		today = TimeUtil.getNowTime("yyyy-MM-dd");
		timePicker = new OFDatePicker(getActivity(), OFDatePicker.SHOW_DATE);
		calendar = Calendar.getInstance();
		Calendar.getInstance();

		preMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Starts from the day shown in the label rather than the current date, so
					// repeated clicks step back one day each.
					calendar.setTime(formater.parse(date.getText().toString()));
					calendar.add(Calendar.DATE, -1);
					String preMonth = formater.format(calendar.getTime());
					today = preMonth;
					date.setText(preMonth);
					getStatisticChart(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
					vehicleBehaviorDetail(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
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
					calendar.add(Calendar.DATE, +1);
					String nextMonth = formater.format(calendar.getTime());
					// Future days are refused. If the label shows the current date, adding one
					// gives tomorrow, whose parsed millis exceed today's, so only a toast shows
					// and nothing is loaded.
					if (formater.parse(nextMonth).getTime() > formater.parse(TimeUtil.getToday()).getTime()) {
						Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.oilconsumeactivity_click_daymsg, Toast.LENGTH_SHORT).show();
					} else {
						today = nextMonth;
						date.setText(nextMonth);
						getStatisticChart(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
						vehicleBehaviorDetail(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		// Runs the first load for the current date, after all three listeners are set.
		initializeTime();
	}

	/**
	 * 默认为今天
	 */
	private void initializeTime() {
		date.setText(today);
		getStatisticChart(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
		vehicleBehaviorDetail(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
	}

	private void getStatisticChart(String beginTime, String endTime) {
		// carId keeps its last value when no default car is set. If no car has ever been seen,
		// carId stays null and no request is sent.
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		if (!TextUtils.isEmpty(carId)) {
			// Only this request shows the progress HUD. Its tag must match the threadName checked
			// in uiSuccess and uiError.
			showProgressHUD("", "vehicleFuelAna4day");
			String params = PackagePostData.vehicleFuelAna4day(beginTime, endTime, carId);
			netPost("vehicleFuelAna4day", params, VehicleFuelAna4dayBean.class);
		}
	}

	public void vehicleBehaviorDetail(String beginTime, String endTime) {
		if (MyApplication.getDefaultCar() != null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		// Skips the request when the car id or either bound is null or empty; the callers in this
		// class always pass non-empty bounds.
		if (!TextUtils.isEmpty(carId) && (beginTime != null && !beginTime.equals("")) && (endTime != null && !endTime.equals(""))) {
			String param = PackagePostData.vehicleBehaviorDetail(carId, beginTime, endTime);
			netPost("vehicleBehaviorDetail", param, VehicleBehaviorDetailBean.class);
		}

	}

	private class DateClickListener implements View.OnClickListener {
		@Override
		public void onClick(final View v) {
			// The picked date replaces the label only when TimeUtil.compareTime returns false for
			// the picked date against today's date, which is built from the current year, month
			// and day. Otherwise a toast is shown and the day stays the same.
			timePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String dateTime) {
					String currentTime = TimeUtil.formatMonth(TimeUtil.getNowYear(), TimeUtil.getNowMonth(), TimeUtil.getNowDay());
					if (TimeUtil.compareTime(dateTime, currentTime, 1)) {
						Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.oilconsumeactivity_click_msg, Toast.LENGTH_SHORT).show();
					} else {
						date.setText(dateTime);
						// today is read back from the label, so it holds exactly the picker's
						// string.
						today = date.getText().toString();
						getStatisticChart(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
						vehicleBehaviorDetail(today + StatisticsDayDataFragment.TIME_START_MIN, today + StatisticsDayDataFragment.TIME_END_MIN);
					}
				}
			});
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("vehicleFuelAna4day".equals(msg.threadName)) {
			VehicleFuelAna4dayBean bean = (VehicleFuelAna4dayBean) msg.responsebean;
			// Shrinks the mileage text as it gets longer. Up to 2 characters uses the largest
			// size, 3 to 4 and then 5 use smaller ones, and 6 or more use the smallest. Text
			// longer than 6 is cut to its first 6 characters, so "1234.56" becomes "1234.5".
			if (bean.detail.totalMileAge.length() <= 2) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_score_dimen));
				tv_drlc.setText(bean.detail.totalMileAge);
			} else if (bean.detail.totalMileAge.length() >= 3 && bean.detail.totalMileAge.length() <= 4) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_one));
				tv_drlc.setText(bean.detail.totalMileAge);
			} else if (bean.detail.totalMileAge.length() == 5) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_two));
				tv_drlc.setText(bean.detail.totalMileAge);
			} else if (bean.detail.totalMileAge.length() > 5) {
				tv_drlc.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.main_car_price_dimen_three));
				if (bean.detail.totalMileAge.length() == 6) {
					tv_drlc.setText(bean.detail.totalMileAge);
				} else if (bean.detail.totalMileAge.length() > 6) {
					tv_drlc.setText(bean.detail.totalMileAge.subSequence(0, 6));
				}
			}
			tv_yhl.setText(bean.detail.totalFuelAge);
			tv_ckyf.setText(bean.detail.fuelCost);
			tv_pjhyl.setText(bean.detail.averageFuel);
			tv_pjcs.setText(bean.detail.averageSpeed);
			tv_xssj.setText(bean.detail.duration);

			// Replaces the text set by the length branches. An empty mileage shows "--"; otherwise
			// the value is shown as a parsed float, so "12" becomes "12.0".
			String s = CheckUtil.isStringEmpty(bean.detail.totalMileAge) ? "--" : (Float.parseFloat(bean.detail.totalMileAge) + "");
			tv_drlc.setText(s);
		} else if ("vehicleBehaviorDetail".equals(msg.threadName)) {
			// Fills the four event counters from the behavior reply. uiError has no branch for
			// this tag, so a failed behavior request leaves the counters as they were.
			VehicleBehaviorDetailBean bean = (VehicleBehaviorDetailBean) msg.responsebean;
			accelerationText.setText(bean.detail.hDecelerateTimes);
			decelerationText.setText(bean.detail.hAccelerateTimes);
			brakesText.setText(bean.detail.hBrakeTimes);
			turningText.setText(bean.detail.hSwerveTimes);
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// When the fuel request fails, every fuel label shows "--" instead of keeping the previous
		// day's values.
		if ("vehicleFuelAna4day".equals(msg.threadName)) {
			tv_drlc.setText("--");
			tv_yhl.setText("--");
			tv_ckyf.setText("--");
			tv_pjhyl.setText("--");
			tv_pjcs.setText("--");
			tv_xssj.setText("--");
			tv_drlc.setText("--");
		}
	}
}
