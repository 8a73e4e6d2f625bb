/*
 * Countdown setup view that inflates a layout holding an hour wheel, a minute wheel in 15-minute
 * steps, an LCD-styled countdown text and an alert-time text. Callers use effectiveTime() to
 * reject a zero duration. timeSelect() turns the wheel positions into an absolute end time counted
 * from now. setAlertTime() shows a moment ten minutes before that end time.
 */
package com.tordalia.app.countdown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.utils.BusinessUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.xthird.wheelview.ArrayWheelAdapter;
import com.tordalia.oxygen.xthird.wheelview.NumericWheelAdapter;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeSelectView extends ViewSwitcher {
	Context mContext;
	private WheelView mwv_hour;
	private WheelView mwv_min;
	private TextView mCountdownTime;
	private TextView mCountdownAlertTime;
	private static int START_HOUR = 0;
	/**
	 * Bounds passed to the hour wheel's NumericWheelAdapter. timeSelect uses the wheel index
	 * directly as the hour, which is correct only while START_HOUR is 0.
	 */
	private static int END_HOUR = 8;
	ArrayWheelAdapter<Integer> minWheel;
	
	public TimeSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.countdown_selecttime, this);
		// The context must be an Activity, because the LCD typeface helper below takes one; any
		// other context fails this cast.
		Activity activity = (Activity) context;
		this.mContext = context;
		mwv_hour = (WheelView) findViewById(R.id.wheelhour);
		mwv_min = (WheelView) findViewById(R.id.wheelminute);
		initWheelView();
		mCountdownTime = (TextView) findViewById(R.id.countdown_time_txt);
		BusinessUtils.setLCDTypeface(activity, mCountdownTime);
		mCountdownTime.setTextColor(Color.parseColor("#24BFFB"));
		mCountdownAlertTime = (TextView) findViewById(R.id.countdown_alerttime);

	}
	
	private void initWheelView() {
		// hour
		mwv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
		mwv_hour.setCyclic(true);
		mwv_hour.setLabel(mContext.getString(com.tordalia.oxygen.R.string.hour));
		// Index 1 is 1 hour, since the wheel starts at 0, so the default selection is 1 h 0 min.
		mwv_hour.setCurrentItem(1);

		// minute
		minWheel = new ArrayWheelAdapter<Integer>(
				new Integer[] { 0, 15, 30, 45 });
		mwv_min.setAdapter(minWheel);
		mwv_min.setCyclic(true);
		mwv_min.setLabel(mContext.getString(com.tordalia.oxygen.R.string.minute));
		mwv_min.setCurrentItem(0);

	}
	
	public boolean effectiveTime() {
		// Index 0 on both wheels means 0 hours and 0 minutes, the only selection rejected.
		if (mwv_hour.getCurrentItem() == 0 && mwv_min.getCurrentItem() == 0) {
			return false;
		} else {
			return true;
		}
	}

	public long timeSelect() {
		Calendar endTime = Calendar.getInstance();
		int hour = mwv_hour.getCurrentItem();
		endTime.add(Calendar.HOUR_OF_DAY, hour);
		// Minutes come from the adapter's values, not the index. For example, index 2 gives "30",
		// which parses to 30. At 22:50 with 2 hours and index 1 (15 minutes), the result is 01:05
		// on the next day, because Calendar.add rolls the date forward.
		int min = Integer.parseInt(minWheel.getItem(mwv_min.getCurrentItem()));
		endTime.add(Calendar.MINUTE, min);
		return endTime.getTimeInMillis();
	}

	public void setCountDownTime(String string) {
		mCountdownTime.setText(string);
	}

	private String formattime(long millsec) {
		Date date = new Date(millsec);
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		String time = dateFormat.format(date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// A later day of the month than today gets the TimeUtil.afterFormatDate(1) prefix.
		// Otherwise the prefix is today's date formatted as yyyy-MM-dd.
		if (day > TimeUtil.getNowDay()) {
			time = TimeUtil.afterFormatDate(1) + " " + time;
		} else {
			time = TimeUtil.getNowTime("yyyy-MM-dd") + " " + time;
		}
		return time;
	}

	public void setAlertTime(long millsec) {
		long now = System.currentTimeMillis();
		// The 600000 ms threshold equals the 10-minute lead. For an end time 25 minutes away,
		// countdown_alert_time is shown with a time 15 minutes from now. For an end time 5 minutes
		// away, countdown_alerted_time is shown with a time already past.
		if (millsec - now > 10 * 60 * 1000) {
			mCountdownAlertTime.setText(mContext.getString(
					com.tordalia.oxygen.R.string.countdown_alert_time, formattime(millsec - 10 * 60 * 1000)));
		}else {
			mCountdownAlertTime.setText(mContext.getString(
					com.tordalia.oxygen.R.string.countdown_alerted_time, formattime(millsec - 10 * 60 * 1000)));
		}
	}

}
