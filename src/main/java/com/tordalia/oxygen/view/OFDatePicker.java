/*
 * Shows a dialog of wheels for picking a date, a month, a time or a date with time, and passes the
 * choice to a callback as a string. The mode given at construction picks the dialog's title and
 * layout. initMainView then fills whichever wheels that layout contains, starting from the current
 * date and time. The year and month wheels keep the day wheel's range in step with month length
 * and leap years. On the positive button, getSetDate joins the values of the visible wheels.
 */
package com.tordalia.oxygen.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tordalia.oxygen.R;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.wheelview.NumericWheelAdapter;
import com.tordalia.oxygen.xthird.wheelview.OnWheelChangedListener;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OFDatePicker {

	/**
	 * These are the accepted values for the constructor's mode; any other value skips every layout
	 * branch in showDate.
	 */
	public static final int SHOW_DATE = 0;
	public static final int SHOW_MONTH=1;
	public static final int SHOW_TIME=2;
	public static final int SHOW_DATE_TIME=3;
	public static final int SHOW_DATE_TIME_TWO = 4;
	
	
    /**
     * 年
     */
    private WheelView wv_year;
    /**
     * 月
     */
    private WheelView wv_month;
    /**
     * 日
     */
    private WheelView wv_day;
    /**
     * 时
     */
    private WheelView wv_hours;
    /**
     * 分
     */
    private WheelView wv_mins;

    
    /**
     * These fields are static, so setStartYear on one picker moves the year range for all pickers.
     * Year index i stands for START_YEAR + i, so with 1949 the year 2024 is index 75.
     */
    private static int START_YEAR = 1949, END_YEAR = 2100;

    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    private int mMinute;
    private Calendar mCalendar;
    
    Context mContext;
    OFAlertDialog dialog;
    
    private int mShowState=0;
    
	public OFDatePicker(Context context, int shotstate) {
		mContext=context;
		mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);// 获取当前的年
        // Calendar months are zero-based, and this value is used directly as the month wheel
        // index, whose first item is 1; for March, 2 selects "3".
        mMonth = mCalendar.get(Calendar.MONTH);// 获取当前的月
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);// 获取当前的日
        mHour = mCalendar.get(Calendar.HOUR_OF_DAY);// 获取当前的时
        mMinute = mCalendar.get(Calendar.MINUTE);// 获取当前的分
		mShowState = shotstate;
	}  

	public void showDate(final DateCallBack callback) {
		dialog = new OFAlertDialog(mContext);
		dialog.setIcon(0);
		if(mShowState==SHOW_DATE){
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
		}else if(mShowState==SHOW_MONTH){
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_setdate));
			dialog.setCustomView(R.layout.of_picker_date);
			// Month mode reuses the date layout but hides the day wheel; getSetDate skips hidden
			// wheels, so the result is only year and month, such as "2024-3".
			dialog.findViewById(R.id.day).setVisibility(View.GONE);
		}else if(mShowState==SHOW_TIME){
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_time);
		} else if (mShowState == SHOW_DATE_TIME) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_datetime);
		} else if (mShowState == SHOW_DATE_TIME_TWO) {
			dialog.setTitles(mContext.getResources().getString(R.string.of_picker_settime));
			dialog.setCustomView(R.layout.of_picker_datetime_two);
		}
		
		dialog.setNegativeButton(null);
		dialog.setPositiveButtonListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback runs before the dialog is dismissed and gets the wheel values
					// as they are at click time.
					callback.onDateSet(getSetDate());
					dialog.dismiss();
				}
			});
		// This call must come after setCustomView, because it looks up the wheels in that layout;
		// a wheel id the layout lacks gives null, and that wheel is skipped.
		initMainView(dialog);
		dialog.show();
    }
	
	
	public void initMainView(Dialog dialog){
		// Month numbers with 31 days and with 30 days; a month in neither list is February.
		final String months_big[]={"1","3","5","7","8","10","12"};
		final String months_little[]={"4","6","9","11"};
		
		final List<String> list_big= Arrays.asList(months_big);
		final List<String> list_little= Arrays.asList(months_little);
	
        // 年
		wv_year = (WheelView)dialog. findViewById(R.id.year);
		if(wv_year!=null){
	        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
	        wv_year.setCyclic(true);// 可循环滚动
	        wv_year.setLabel(mContext.getResources().getString(R.string.year));// 添加文字
	        wv_year.setCurrentItem(mYear - START_YEAR);// 初始化时显示的数据
		}
        // 月
        wv_month = (WheelView) dialog.findViewById(R.id.month);
    	if(wv_month!=null){
	        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
	        wv_month.setCyclic(true);
	        wv_month.setLabel( mContext.getResources().getString(R.string.month));
	        wv_month.setCurrentItem(mMonth );
    	}
        // 日
    	
        wv_day = (WheelView) dialog.findViewById(R.id.day);
        if(wv_day!=null){
	        wv_day.setCyclic(true);
	        // Adding 1 turns the zero-based month into a month number. April (3) gives "4", which
	        // is in the short list, so the days run from 1 to 30.
	        if(list_big.contains(String.valueOf(mMonth+1))){
				// 判断大小月及是否闰年,用来确定"日"的数据
	        	wv_day.setAdapter(new NumericWheelAdapter(1, 31));
			}else if(list_little.contains(String.valueOf(mMonth+1))){
				wv_day.setAdapter(new NumericWheelAdapter(1, 30));
			}else{
				// 闰年
					if ((mYear % 4 == 0 && mYear % 100 != 0) || mYear % 400 == 0)
						wv_day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
			}
	        wv_day.setLabel(mContext.getResources().getString(R.string.day));
	        wv_day.setCurrentItem(mDay - 1);
		}
        
        //时
        wv_hours = (WheelView)dialog. findViewById(R.id.hour);
        if(wv_hours!=null){
        	wv_hours.setAdapter(new NumericWheelAdapter(0, 23));
        	wv_hours.setCyclic(true);
        	wv_hours.setLabel(mContext.getResources().getString( R.string.hours));
        	wv_hours.setCurrentItem(mHour); 
        }
        //分
        wv_mins = (WheelView)dialog. findViewById(R.id.mins);
        if(wv_mins!=null){
	        wv_mins.setAdapter(new NumericWheelAdapter(0, 59, "%02d"));
	        wv_mins.setCyclic(true);
	        wv_mins.setLabel( mContext.getResources().getString(R.string.min));
	        wv_mins.setCurrentItem(mMinute);
        }
		
		// 添加"年"监听
		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new year changes the day range only for February: 2024 gives 29 days and 2023
				// gives 28.
				int year_num = newValue + START_YEAR;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if(list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))){
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				}else if(list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))){
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				}else{
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
						wv_day.setAdapter(new  NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new  NumericWheelAdapter(1, 28));
				}
				// If the selected day lies past the new range, it is clamped to the last day. Day
				// 31 (index 30) becomes day 28 (index 27) when the range shrinks to 28.
				if (wv_day.getCurrentItem() > wv_day.getAdapter().getItemsCount() - 1)
					wv_day.setCurrentItem(wv_day.getAdapter().getItemsCount() - 1);
			}
		};
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num)))
					wv_day.setAdapter(new NumericWheelAdapter(1, 31));
				else if (list_little.contains(String.valueOf(month_num)))
					wv_day.setAdapter(new NumericWheelAdapter(1, 30));
				else {
					if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
							|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0)
						wv_day.setAdapter(new  NumericWheelAdapter(1, 29));
					else
						wv_day.setAdapter(new NumericWheelAdapter(1, 28));
				}
				if (wv_day.getCurrentItem() > wv_day.getAdapter().getItemsCount() - 1)
					wv_day.setCurrentItem(wv_day.getAdapter().getItemsCount() - 1);
			}
		};

		// The listeners are added only after the starting items are set, so that setup does not
		// trigger them.
		if(wv_year!=null)wv_year.addChangingListener(wheelListener_year);
		if(wv_month!=null)wv_month.addChangingListener(wheelListener_month);
		
	}
	
	// 拼接各个可见滚轮的当前值
	private String getSetDate(){
		// Each value is appended only for a wheel that exists and is visible, and each picked
		// value is also written back into its m field.
		StringBuffer sb=new StringBuffer();
		if(wv_year!=null && wv_year.getVisibility()==View.VISIBLE ){
			mYear=wv_year.getCurrentItem() + START_YEAR;
			sb.append(mYear).append("-");
		}
		if(wv_month!=null && wv_month.getVisibility()==View.VISIBLE){
			mMonth=wv_month.getCurrentItem();
			sb.append(mMonth + 1);
		}
		if(wv_day!=null && wv_day.getVisibility()==View.VISIBLE){
			mDay=wv_day.getCurrentItem() + 1;
			sb.append("-").append(mDay);
		}
		
		if(wv_hours!=null && wv_hours.getVisibility()==View.VISIBLE){
			mHour=wv_hours.getCurrentItem();
            // Mode SHOW_DATE_TIME_TWO puts a literal suffix after the hour instead of a colon.
            // Other modes give "2024-3-5 9:05": the hour is not padded but the minutes always have
            // two digits.
            if (mShowState == SHOW_DATE_TIME_TWO) {
                sb.append(" ").append(mHour).append("时");
            } else {
                sb.append(" ").append(mHour).append(":");
            }
		}
		
		if(wv_mins!=null && wv_mins.getVisibility()==View.VISIBLE){
			mMinute=wv_mins.getCurrentItem();
			sb.append(String.format("%02d",mMinute));
		}
		return sb.toString();
	}
	
    /**
     * getSetDate and the year listener read this static value again when they run, so whatever
     * value is set at that moment is added to the year wheel's index.
     */
    public void setStartYear(int year){
        START_YEAR = year;
    }
	
	public interface DateCallBack{
		public void onDateSet(String date);
	}
	
	

}
