/*
 * Shows one vehicle's trip segments and its fuel and mileage totals for a single day, optionally
 * narrowed to a time-of-day window, and opens a map for one segment or for the whole day. The
 * vehicle comes from the transfer store under CAR_INTENT, or from the default car when nothing was
 * passed. trackList posts "TrackSegmentListWithTime" for a range built from the date and time
 * texts, and uiSuccess fills the list and totals. Tapping a segment or the whole-day row posts
 * "segTrackPressData"; on success the raw results go to RoadRecodeMapActivity through the transfer
 * store. The texts shown in the date and time views are the state every query is rebuilt from.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.RoadHistoryAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.GrantedVehicleListBean;
import com.tordalia.app.bean.RoadSegItem;
import com.tordalia.app.bean.TrackSegmentListWithTimeBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.oxygen.view.OFDatePicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CarHistoryListActivity extends BaseActivtiy implements View.OnClickListener {
	
	/**
	 * STARTTIME and ENDTIME are the default texts of the two time views, in HH:mm form.
	 */
	public static final String STARTTIME = "00:00";
	public static final String ENDTIME = "23:59";
	public static final String CAR_INTENT = "car_intent";
	/**
	 * These suffixes turn a yyyy-MM-dd date into full-day bounds, so date + TIME_START_MIN gives
	 * "<date> 00:00:00" and date + TIME_END_MIN gives "<date> 23:59:59".
	 */
	public static final String TIME_START_MIN = " 00:00:00";
	public static final String TIME_END_MIN = " 23:59:59";
	ImageView im_caricon;
	TextView txt_lpno;
	TextView txt_oilcount;
	TextView txt_roadmile;
	TextView txt_avgoil;
	TextView txt_referenceoil;
	ListView mListview;
	RoadHistoryAdapter mAdapter;
	MyFootView mFootView;
	/**
	 * Set after a successful segment-list response and cleared after a server error; the whole-day
	 * row only opens the map while it is true.
	 */
	boolean trackSegmentListFlag;
	CarInfo curCarInfo;

	LinearLayout ll_alldaytrack;

	TextView txt_startTime;
	TextView txt_endTime;
	View btn_reset;
	View btn_preDay;
	View btn_nextDay;
	View btn_curDay;
	TextView txt_curDay;

	OFDatePicker mStarttimePicker;
	OFDatePicker mEndtimePicker;
	OFDatePicker mCurDatePicker;
	
	
	boolean markJumpActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadhistorylist);
		
		// When a vehicle was passed in, a CarInfo is built from its objId, lpno, picture and
		// idName, and the action bar's car display is given null.
		GrantedVehicleListBean.GrantedVehicle grantedVehicle = (GrantedVehicleListBean.GrantedVehicle) MyApplication.getFromTransfer(CAR_INTENT);
		if (grantedVehicle == null) {
			curCarInfo = MyApplication.getDefaultCar();
		}else{
			curCarInfo = new CarInfo();
			curCarInfo.objId = grantedVehicle.objId;
			curCarInfo.lpno = grantedVehicle.lpno;
			curCarInfo.picture = grantedVehicle.picture;
			curCarInfo.idName = grantedVehicle.idName;
			mActionBar.showCar(null);
		}
		setTitles(com.tordalia.oxygen.R.string.carhistory);

		im_caricon = (ImageView) findViewById(R.id.img_caricon);
		txt_lpno = (TextView) findViewById(R.id.car_lpno);
		txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
		txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);

		ll_alldaytrack = (LinearLayout) findViewById(R.id.ll_alldaytrack);
		mListview = (ListView) findViewById(R.id.listview);

		txt_startTime = (TextView) findViewById(R.id.txt_timestart);
		txt_endTime = (TextView) findViewById(R.id.txt_timeend);
		btn_reset = findViewById(R.id.btn_reset);
		btn_preDay = findViewById(R.id.preMonth);
		btn_nextDay = findViewById(R.id.nextMonth);
		btn_curDay = findViewById(R.id.curMonth);
		txt_curDay = (TextView) findViewById(R.id.date);

		txt_startTime.setText(STARTTIME);
		txt_endTime.setText(ENDTIME);

		txt_startTime.setOnClickListener(this);
		txt_endTime.setOnClickListener(this);
		btn_reset.setOnClickListener(this);
		btn_preDay.setOnClickListener(this);
		btn_nextDay.setOnClickListener(this);
		btn_curDay.setOnClickListener(this);

		mAdapter = new RoadHistoryAdapter(this);
		mFootView = new MyFootView(this);

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RoadSegItem roadSegItem = mAdapter.getItem(position);
				// A single segment is requested with its own recUid and start and end times.
				getSegTrackData(roadSegItem.recUid, curCarInfo.objId, roadSegItem.startTime, roadSegItem.endTime);
			}
		});

		ll_alldaytrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (trackSegmentListFlag) {
					String curdate = txt_curDay.getText().toString();
					String beginTime = curdate + TIME_START_MIN;
					String endTime =  curdate + TIME_END_MIN;
					// The whole-day request uses "oneseg" as the recUid and the shown date's
					// full-day bounds, regardless of the time views.
					getSegTrackData("oneseg", curCarInfo.objId, beginTime, endTime);
				} else {
					Toast.makeText(CarHistoryListActivity.this, com.tordalia.oxygen.R.string.novehicletrack, Toast.LENGTH_LONG).show();
				}
			}
		});

		mStarttimePicker = new OFDatePicker(this, OFDatePicker.SHOW_TIME);
		mEndtimePicker = new OFDatePicker(this, OFDatePicker.SHOW_TIME);
		mCurDatePicker = new OFDatePicker(this, OFDatePicker.SHOW_DATE);

		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(today);
		// Today's full-day list loads first; trackList does nothing while curCarInfo is null.
		trackList(today + TIME_START_MIN, today + TIME_END_MIN);
		if (curCarInfo != null) {
			ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, im_caricon, options);
			txt_lpno.setText(curCarInfo.getLpnoName());
		}
	}

	private void trackList(String startTime, String endTime) {
		if (curCarInfo != null) {
			// Any list request still in flight is cancelled, so only the newest range's response
			// fills the list. The footer is removed before it is re-added, so it appears once, and
			// the adapter is set again after that.
			cancelNet("TrackSegmentListWithTime");
			mAdapter.clear();
			mListview.removeFooterView(mFootView);
			mListview.addFooterView(mFootView, null, false);
			mListview.setAdapter(mAdapter);

			mFootView.showGetingProgress();
			String params = PackagePostData.trackSegmentListWithTime(curCarInfo.objId, startTime, endTime);
			netPost("TrackSegmentListWithTime", params, TrackSegmentListWithTimeBean.class);
		}
	}

	/** 查询某段时间的轨迹 */
	private void getSegTrackData(String recUid, String objId, String sTime, String eTime) {
		showProgressHUD("", "segTrackPressData");
		String params = PackagePostData.segTrackPressData(recUid, objId, sTime, eTime);
		// No bean class is given; the success branch uses the raw msg.results instead.
		netPost("segTrackPressData", params, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("TrackSegmentListWithTime".equals(msg.threadName)) {
			// The progress footer is removed on success only; after an error or failure it stays
			// and shows the message text.
			mListview.removeFooterView(mFootView);
			mAdapter.clear();
			TrackSegmentListWithTimeBean bean = (TrackSegmentListWithTimeBean) msg.responsebean;
			txt_avgoil.setText(bean.detail.averageFuel);
			txt_referenceoil.setText(bean.detail.fuelCost);
			txt_oilcount.setText(bean.detail.totalFuelAge);
			txt_roadmile.setText(bean.detail.totalMileAge);
			ArrayList<RoadSegItem> list = bean.detail.segList;
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
			trackSegmentListFlag = true;
		} else if ("segTrackPressData".equals(msg.threadName)) {
			Intent intent = new Intent(this, RoadRecodeMapActivity.class);
			// The raw response goes into the transfer store under "json". The plate name and objId
			// travel as intent extras.
			MyApplication.putToTransfer("json", msg.results);
			intent.putExtra("title", curCarInfo.getLpnoName());
			intent.putExtra("objId", curCarInfo.objId);
			startActivity(intent);
		}
	}

	/**
	 * Empties the list and replaces the four totals with "--", the state shown when no data is
	 * available.
	 */
	public void clearData() {
		mAdapter.clear();
		txt_oilcount.setText("--");
		txt_roadmile.setText("--");
		txt_avgoil.setText("--");
		txt_referenceoil.setText("--");
	}

	@Override
	public void uiError(OFNetMessage msg) {
		if ("TrackSegmentListWithTime".equals(msg.threadName)) {
			clearData();
			// A list error shows the server's resultNote in the footer. A segment error toasts the
			// note from msg.rjson instead.
			mFootView.showGetOverText(msg.responsebean.resultNote);
			trackSegmentListFlag = false;
		} else if ("segTrackPressData".equals(msg.threadName)) {
			Toast.makeText(this, msg.rjson.resultNote, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		if ("TrackSegmentListWithTime".equals(msg.threadName)) {
			clearData();
			mFootView.showGetOverText(msg.errors);
		} else if ("segTrackPressData".equals(msg.threadName)) {
			Toast.makeText(this, msg.errors, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void InterruptNet(String threadName) {
		// Only delegates to the base class.
		super.InterruptNet(threadName);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(txt_startTime)) {
			mStarttimePicker.showDate(new OFDatePicker.DateCallBack() {

				@Override
				public void onDateSet(String date) {
					// The pick is refused with time_out when TimeUtil.compareTime returns true for
					// the new start and the current end. Otherwise the query runs from start:00 to
					// end:59; for example, 08:30 and 23:59 give "<date> 08:30:00" to "<date>
					// 23:59:59".
					if(TimeUtil.compareTime(date, txt_endTime.getText().toString(), "HH:mm")){
						Toast.makeText(CarHistoryListActivity.this, com.tordalia.oxygen.R.string.time_out, Toast.LENGTH_LONG).show();
					}else{
						txt_startTime.setText(date);
						String curdate = txt_curDay.getText().toString();
						String etime = txt_endTime.getText().toString();
						trackList(curdate + " " + date + ":00", curdate + " " + etime + ":59");
					}
				}
			});
		} else if (v.equals(txt_endTime)) {
			mEndtimePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String date) {

					// The same check as for the start time, with the picked value as the end.
					if(TimeUtil.compareTime(txt_startTime.getText().toString(), date, "HH:mm")){
						Toast.makeText(CarHistoryListActivity.this, com.tordalia.oxygen.R.string.time_out, Toast.LENGTH_LONG).show();
					}else{
						txt_endTime.setText(date);
						String curdate = txt_curDay.getText().toString();
						String stime = txt_startTime.getText().toString();
						trackList(curdate + " " + stime + ":00", curdate + " " + date + ":59");
					}
				}
			});
		} else if (v.equals(this.btn_curDay)) {
			mCurDatePicker.showDate(new OFDatePicker.DateCallBack() {
				@Override
				public void onDateSet(String date) {
					// Both dates are parsed through yyyy-MM-dd to midnight, so any date after
					// today is refused. A parse exception is only printed, and the picked date is
					// then applied anyway.
					SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
					String today = TimeUtil.getNowTime("yyyy-MM-dd");
					try {
						if(formater.parse(date).getTime() > formater.parse(today).getTime()){
							Toast.makeText(CarHistoryListActivity.this, com.tordalia.oxygen.R.string.date_out, Toast.LENGTH_LONG).show();
							return;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					txt_curDay.setText(date);
					
					trackList(date + TIME_START_MIN, date + TIME_END_MIN);
				}
			});

		} else if (v.equals(this.btn_preDay)) {
			// The time window returns to the full day before the previous date loads. Calendar.add
			// crosses month and year boundaries, so the first of a month becomes the last day of
			// the month before.
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(formater.parse(txt_curDay.getText().toString()));
				calendar.add(Calendar.DAY_OF_MONTH, -1);
				String yestedayDate = formater.format(calendar.getTime());

				txt_curDay.setText(yestedayDate);
				trackList(yestedayDate + TIME_START_MIN, yestedayDate + TIME_END_MIN);

			} catch (ParseException p) {
				p.printStackTrace();
			}

		} else if (v.equals(this.btn_nextDay)) {
			SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
			Calendar calendar = Calendar.getInstance();
			try {
				calendar.setTime(formater.parse(txt_curDay.getText().toString()));
				calendar.add(Calendar.DAY_OF_MONTH, 1);

				String date = formater.format(calendar.getTime());
				String today = TimeUtil.getNowTime("yyyy-MM-dd");
				// Moving past today is refused, and the return skips the time reset at the end, so
				// the time texts keep their values when the step is refused.
				if(formater.parse(date).getTime() > formater.parse(today).getTime()){
					Toast.makeText(CarHistoryListActivity.this, com.tordalia.oxygen.R.string.date_out, Toast.LENGTH_LONG).show();
					return;
				}
				
				txt_curDay.setText(date);
				
				trackList(date + TIME_START_MIN, date + TIME_END_MIN);

			} catch (ParseException p) {
				p.printStackTrace();
			}
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
		} else if (v.equals(this.btn_reset)) {
			// Restores the full-day window for the date already shown, without changing the date.
			txt_startTime.setText(STARTTIME);
			txt_endTime.setText(ENDTIME);
			String date = txt_curDay.getText().toString();
			trackList(date + TIME_START_MIN, date + TIME_END_MIN);
		}
	}
	// 车辆切换回调
	public void actionCarItem(CarInfo car) {
		// Switching the car also jumps to today's full-day list; the time texts are not reset
		// here.
		curCarInfo = car;
		txt_lpno.setText(curCarInfo.getLpnoName());
		ImageLoader.getInstance().displayImage(MyApplication.getInitPref().vehicle_picUrl + curCarInfo.picture, im_caricon, options);
		String today = TimeUtil.getNowTime("yyyy-MM-dd");
		txt_curDay.setText(today);
		trackList(today + TIME_START_MIN, today + TIME_END_MIN);
	}
}
