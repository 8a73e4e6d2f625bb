/*
 * Shows a live rescue map. While the screen is resumed and a default car exists, a daemon timer
 * posts resuceDynamicInfo every 15 seconds. The first reply requests the rescue vehicle's
 * historical track from the rescue start, and later replies append the latest rescue position to
 * that path. Each reply also redraws the rescue-car and user-car markers. Camera framing runs once
 * the track reply succeeds or fails, using whichever markers exist. resuceType, read from the
 * intent, selects the title, the request type and the error text.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.ResuceDynamicInfoBean;
import com.tordalia.app.bean.SegTrackDataBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SosTrackMapActivity extends BaseAMapActivity {

	/**
	 * Polling period in milliseconds: 15000, so one status request every 15 s.
	 */
	public static final int Task_Period_Time = 15 * 1000;
	
	MarkLayer markLayer = new MarkLayer();
	TextView trackinfo;
	Timer mTimer;
	TimerTask mTask;
	int resuceType;
	CarInfo curCarInfo;
	/**
	 * True until the first status reply, which is the only reply that requests the historical
	 * track.
	 */
	boolean firstPathFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sostrackmap);
		initMap();
		setAnimated(true);
		markLayer.setHiddenEndFlag(true);
		resuceType = getIntent().getIntExtra("resuceType", 1);
		if (resuceType == 1) {
			setTitles(com.tordalia.oxygen.R.string.rescuecarinfo);
		} else {
			setTitles(com.tordalia.oxygen.R.string.riskcarinfo);
		}
		
		trackinfo = (TextView) findViewById(R.id.trackinfo);
		// The timer is a daemon, so its thread does not keep the process alive; tasks are
		// scheduled on it from onResume.
		mTimer = new Timer(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		curCarInfo  = MyApplication.getDefaultCar();
		if (curCarInfo != null) {
			startSosTask();
		}
	}
	
	/**
	 * A cancelled TimerTask cannot be rescheduled, so each resume cancels the old task and
	 * schedules a new one with zero delay. This gives an immediate request followed by one every
	 * period.
	 */
	private void startSosTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				getSosCarTrack();
			}
		};
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Polling stops while the activity is not in the foreground; onResume restarts it.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}
	

	private void getSegTrackData(String objId, String startTime, String endTime) {
		String params = PackagePostData.segTrackData(objId, startTime, endTime);
		netPost("segTrackData", params, SegTrackDataBean.class);
	}
	
	private void getSosCarTrack() {
		// Runs on the timer thread. Cancelling any pending request of the same name first keeps at
		// most one status request outstanding.
		cancelNet("resuceDynamicInfo");
		String params = PackagePostData.resuceDynamicInfo(resuceType,curCarInfo.objId);
		netPost("resuceDynamicInfo", params, ResuceDynamicInfoBean.class);
	}

	/**
	 * With both markers, a separation under 1 m (truncated to int, so 0.9 m counts) centres the
	 * camera on the rescue car; otherwise the view fits the whole mark layer. With one marker the
	 * camera centres on it, and with none the camera is left alone.
	 */
	private void onLoadedMap() {
		Mark sosresucecar = markLayer.getPoi("sosresucecar");
		Mark sosusercar = markLayer.getPoi("sosusercar");
		if (sosresucecar != null && sosusercar != null) {
			LatLng sosresucecarLL = new LatLng(sosresucecar.getLat(), sosresucecar.getLng());
			LatLng sosusercarLL = new LatLng(sosusercar.getLat(), sosusercar.getLng());
			if((int)AMapUtils.calculateLineDistance(sosresucecarLL,
					sosusercarLL)<1){
				changeCamera(sosresucecarLL.latitude, sosresucecarLL.longitude);
			}else{
				adjustMapBy(markLayer);
			}
		}else if(sosresucecar == null && sosusercar != null){
			changeCamera(sosusercar.getLat(), sosusercar.getLng());
		}else if(sosresucecar != null && sosusercar == null){
			changeCamera(sosresucecar.getLat(), sosresucecar.getLng());
		}
	}
	
	private boolean timeGreaterOneDay(String startTime, String endTime) {
		Date startDate = TimeUtil.formatTimeToDate(startTime, "yyyy-MM-dd HH:mm:ss");
		Date endDate = TimeUtil.formatTimeToDate(endTime, "yyyy-MM-dd HH:mm:ss");
		long start = startDate.getTime();
		long end = endDate.getTime();
		// Only a gap strictly greater than 86,400,000 ms returns true, so exactly 24 hours returns
		// false. Both strings must match the yyyy-MM-dd HH:mm:ss pattern.
		if (end - start > 24 * 3600 * 1000) {
			return true;
		}
		return false;
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("resuceDynamicInfo".equals(msg.threadName)) {
			ResuceDynamicInfoBean bean = (ResuceDynamicInfoBean) msg.responsebean;
			if (firstPathFlag) {
				markLayer.setStartTime(bean.detail.rescueStartTime);
				String nowTime = TimeUtil.getNowTime("yyyy-MM-dd HH:mm:ss");
				// limit the requested track to one day after the rescue start
				if (timeGreaterOneDay(bean.detail.rescueStartTime, nowTime)) {
					Date startDate = TimeUtil.formatTimeToDate(bean.detail.rescueStartTime, "yyyy-MM-dd HH:mm:ss");
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					// If the rescue started 30 hours ago, the end time becomes start plus 24
					// hours, so only the first day of track is requested.
					nowTime = df.format(new Date(startDate.getTime() + 24 * 60 * 60 * 1000));
				} 
				getSegTrackData(bean.detail.rescueVehicleId, bean.detail.rescueStartTime, nowTime);
				firstPathFlag = false;
			} else {
				// The drawn path is cleared and redrawn from the mark layer, which keeps the
				// accumulated points, so each poll extends the line by one point. At least two
				// points are needed to draw.
				clearPath();
				MarkLayer.PathPoint tp = new MarkLayer.PathPoint(bean.detail.resuceLatitude, bean.detail.resuceLongitude, 0.0);
				markLayer.addPath(tp);
				
				if (markLayer.getPathLayer().size() > 1) {
					printPath(markLayer);
				}
				
			}
			trackinfo.setText(bean.detail.note);
			
			// Markers are rebuilt on every reply. A position whose truncated latitude or longitude
			// is 0 gets no marker, so that car disappears from the map.
			clearPoi(markLayer);
			int resuceLatitude = (int) bean.detail.resuceLatitude;
			int resuceLongitude = (int) bean.detail.resuceLongitude;
			if(!(resuceLatitude == 0 || resuceLongitude ==0)){
				Mark sosResuceMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_sos_help_map_car), bean.detail.resuceLatitude,
						bean.detail.resuceLongitude);
				
				// Direction arrives as a string and is applied to the marker's rotation only when
				// it is non-empty.
				if (!AndroidUtils.isStringEmpty(bean.detail.resuceDirection)) {
					sosResuceMark.setDirection(Integer.valueOf(bean.detail.resuceDirection));
				}
				markLayer.addPoi("sosresucecar", sosResuceMark);
			}
			
			int userLatitude = (int) bean.detail.userLatitude;
			int userLongitude = (int) bean.detail.userLongitude;
			if(!(userLatitude == 0 || userLongitude ==0)){
				Mark userMark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.cxz_sos_accident_map_car), Double.valueOf(bean.detail.userLatitude).doubleValue(), Double
						.valueOf(bean.detail.userLongitude).doubleValue());
				markLayer.addPoi("sosusercar", userMark);
			}
			addPoi(markLayer);
			
		} else if ("segTrackData".equals(msg.threadName)) {
			SegTrackDataBean bean = (SegTrackDataBean) msg.responsebean;
			ArrayList<SegTrackDataBean.PointList> pointList = bean.detail.pointList;
			// Replaces any points already in the path with the returned track before drawing.
			clearPath();
			for (SegTrackDataBean.PointList item : pointList) {
				MarkLayer.PathPoint tp = new MarkLayer.PathPoint(item.latitude, item.longitude, 0.0);
				markLayer.addPath(tp);
			}
			if (markLayer.getPathLayer().size() > 1) {
				printPath(markLayer);
			}
			onLoadedMap();
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		if ("resuceDynamicInfo".equals(msg.threadName)) {
			// A failed status request only changes the info text; the timer keeps polling.
			if (resuceType == 1) {
				trackinfo.setText(com.tordalia.oxygen.R.string.sospusherror);
			} else {
				trackinfo.setText(com.tordalia.oxygen.R.string.insurepusherror);
			}
		} else if ("segTrackData".equals(msg.threadName)) {
			// A failed track request still frames the camera on whatever markers the status reply
			// produced.
			onLoadedMap();
		}
	}
}
