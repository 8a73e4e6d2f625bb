/*
 * Shows the default car on an AMap map and keeps its marker and status labels current while the
 * screen is visible. onCreate picks the car from MyApplication and wires the views. onResume draws
 * the marker and starts a timer that requests the car's real-time track every 15 seconds. Every
 * network reply comes back through uiSuccess, uiError or uiFailure, which branch on the request's
 * thread name to update labels, move and animate the marker, or undo a toggle. The fields
 * curlat/curlng, isOut, animating and isPublicError carry state between these callbacks and the
 * toggle handler.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.DrivingRecordSwitchBean;
import com.tordalia.app.bean.SerContactOutOfDateBean;
import com.tordalia.app.bean.ServiceObjsRealTrackBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.ui.widget.MyEditText;
import com.tordalia.app.ui.widget.OFActionBar;
import com.tordalia.app.utils.DrawableHelp;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.widget.OutSlidingDrawer;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@Deprecated
public class CarFormeMapActivity extends BaseAMapActivity implements View.OnClickListener, IActionBarCarItem, CompoundButton.OnCheckedChangeListener {
	/**
	 * Polling period in milliseconds (15000 ms = 15 s); the first poll runs at once because
	 * startTask schedules it with zero delay.
	 */
	public static final int Task_Period_Time = 15000;
	CarInfo curCarInfo; // 当前处理车辆。
	/**
	 * Holds the car marker keyed by objId; addMark clears and refills it, and startAnim finds the
	 * marker through getMap().
	 */
	MarkLayer markLayer;
	TextView txt_carlpno, txt_speed, txt_time, txt_carstatus, txt_carpublicstatus, txt_carhidestatus;
	ToggleButton toogle_publiccar, toogle_hidelocation;
	/**
	 * Posts both the delayed start of the marker animation and each of its frames.
	 */
	final Handler animHandler = new Handler();
	Button btn_fuelcount, btn_carcondition, btn_carfiles;
	Timer mTimer;
	TimerTask mTask;
	MyEditText et_publicInfo;
	/**
	 * Set when a public-state request fails, so the toggle revert that follows is ignored once by
	 * onCheckedChanged instead of sending another request.
	 */
	boolean isPublicError;
	/**
	 * While true, uiSuccess drops every response, so no track update redraws the marker
	 * mid-animation.
	 */
	boolean animating;
	Button btn_pickedme;
	Button positionRoleBtn;
	OutSlidingDrawer mSlidingDrawer;
	View btn_navigation;
	View btn_history;
	/**
	 * Value from the driving-record switch request; "0" hides the history button and blocks
	 * opening history.
	 */
	public String switchVal;
	/**
	 * Coordinates from the latest track reply; each new track is compared against them to detect
	 * movement, and navigation starts from them.
	 */
	double curlat;
	double curlng;
	LinearLayout mapLinearLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycarmap);
		initMap();
		setAnimated(true);
		// May be null when the user has no car; every later use of curCarInfo is guarded or
		// reached only after a car exists.
		curCarInfo = MyApplication.getDefaultCar();
		isSerContactOutOfDate();
		if (curCarInfo == null) {
			setInitMyPos(true);
			changeCameraToMyPosition();
		} else {
			// The casts truncate, so a bound car at 0.4, 0.9 gives lat == 0 and lng == 0 and the
			// map starts at the user's position.
			int lat = (int) curCarInfo.latitude;
			int lng = (int) curCarInfo.longitude;
			if (curCarInfo.isBinded()) {
				if (lat == 0 && lng == 0) {
					setInitMyPos(true);
				}
			} else {
				setInitMyPos(true);
				changeCameraToMyPosition();
			}

		}
		
		setTitles(R.string.main_position);
		mActionBar.showCar(this);
		mActionBar.addFolderView();

		setRightBtn(R.string.main_poi, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarFormeMapActivity.this, PoiSearchMapActivity.class);
				intent.putExtra("isFromCar", true);
				startActivity(intent);
			}
		});
		mapLinearLayout = (LinearLayout) findViewById(R.id.maplinearbutton);
		mSlidingDrawer = (OutSlidingDrawer) findViewById(R.id.slidingdraw);
		View view = mSlidingDrawer.findViewById(R.id.slidecontentlayout);
		// Returning true consumes touches on the drawer content so they do not reach the map
		// beneath it.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		btn_navigation = findViewById(R.id.btn_navigation);
		btn_navigation.setOnClickListener(this);
		btn_history = findViewById(R.id.btn_carhistory);
		btn_history.setOnClickListener(this);
		txt_carlpno = (TextView) findViewById(R.id.txt_carlpno);
		txt_carlpno.setText((curCarInfo == null ? getString(R.string.no_vehicles) : curCarInfo.getLpnoName()));
		txt_speed = (TextView) findViewById(R.id.txt_speed);
		txt_time = (TextView) findViewById(R.id.txt_time);
		toogle_publiccar = (ToggleButton) findViewById(R.id.toogle_publiccar);
		toogle_hidelocation = (ToggleButton) findViewById(R.id.toogle_hidelocation);
		toogle_publiccar.setOnCheckedChangeListener(this);
		toogle_hidelocation.setOnCheckedChangeListener(this);

		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setOnClickListener(this);

		btn_pickedme = (Button) findViewById(R.id.btn_positionme);
		btn_pickedme.setOnClickListener(this);

		txt_carstatus = (TextView) findViewById(R.id.carStatus);
		txt_carpublicstatus = (TextView) findViewById(R.id.carPublicStatus);
		txt_carhidestatus = (TextView) findViewById(R.id.carHideStatus);
		ensureMapRightBtn();

		markLayer = new MarkLayer();
		// A daemon timer; its tasks run on the timer's background thread, not the UI thread.
		mTimer = new Timer(true);
		mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {

			@Override
			public void onClick() {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
				} else {
					mActionBar.getFolderView().setVisibility(View.VISIBLE);
				}
			}
		});

		// Once a touch has closed the folder view, stop stays true and the rest of that gesture is
		// consumed until UP or CANCEL, so the map does not also react to it.
		findViewById(R.id.contentLayout).setOnTouchListener(new View.OnTouchListener() {
			boolean stop = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
					mActionBar.getFolderView().setVisibility(View.GONE);
					stop = true;
				}
				if (stop) {
					if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
						stop = false;
					}
					return true;
				}
				return false;
			}
		});
		// getDrivingRecordSwitch reads MyApplication.getDefaultCar() again, which here is the same
		// car as curCarInfo.
		if (curCarInfo != null) {
			getDrivingRecordSwitch();			
			mSlidingDrawer.setVisibility(View.VISIBLE);
			mapLinearLayout.setVisibility(View.VISIBLE);
		} else {
			mSlidingDrawer.setVisibility(View.GONE);
			mapLinearLayout.setVisibility(View.GONE);
		}
	}
	

	private void ensureMapRightBtn() {

		btn_fuelcount = (Button) findViewById(R.id.fuelcount);
		btn_carcondition = (Button) findViewById(R.id.carcondition);
		btn_carfiles = (Button) findViewById(R.id.carfiles);

		btn_fuelcount.setOnClickListener(this);
		btn_carcondition.setOnClickListener(this);
		btn_carfiles.setOnClickListener(this);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_fuelcount, R.drawable.cxz_mycar_menu_fuel_consumption_statistics, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carcondition, R.drawable.cxz_mycar_menu_real_time_condition, R.drawable.cxz_mycar_menu_hl);
		DrawableHelp.getInstance(this).setHomeMenuBackground(btn_carfiles, R.drawable.cxz_mycar_menu_vehicle_file, R.drawable.cxz_mycar_menu_hl);
	}
	
	/**
	 * Shows a toast and returns false when there is no default car; the click handlers call this
	 * before touching the car.
	 */
	public boolean IsUserHasCar(){
		if(MyApplication.getDefaultCar() == null){
			Toast.makeText(this, R.string.has_not_add_car, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	protected void onResume() {
		super.onResume();
		// Hides the car folder view on every return to the screen.
		mActionBar.getFolderView().setVisibility(View.GONE);
		if (curCarInfo != null) {
			addMark();
			startTask();

			// Resets the movement baseline to the stored car position, so the first track reply is
			// compared against it.
			curlat = curCarInfo.latitude;
			curlng = curCarInfo.longitude;
			setToogleValue();
		}
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so any previous task is cancelled and a new
	 * one is created each time; the Timer itself is reused.
	 */
	private void startTask() {
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		mTask = new TimerTask() {

			@Override
			public void run() {
				getCarTrack();
			}
		};
		mTimer.schedule(mTask, 0, Task_Period_Time);

	}

	protected void onPause() {
		super.onPause();
		// Only the task is cancelled; mTimer stays alive so onResume can schedule a new task on
		// it.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	private void getCarTrack() {
		if (curCarInfo != null) {
			// Cancels any pending request with this name first, so only one track request is in
			// flight.
			cancelNet("serviceObjsRealTrack");
			String url = PackagePostData.serviceObjsRealTrack(curCarInfo.objId);
			netPost("serviceObjsRealTrack", url, ServiceObjsRealTrackBean.class);
		}
	}

	/**
	 * Redraws the single car marker; the camera stays where it is when both coordinates are not
	 * non-zero.
	 */
	private void addMark() {
		if (curCarInfo != null) {
			this.clear(markLayer);
			// A car without a contract ("0") gets no marker, and the camera goes to the user
			// instead.
			if ("0".equals(curCarInfo.existsContract)) {
				showErrorService();
				changeCameraToMyPosition();
			} else {
				Bitmap b;
				// onlineStatus 0 selects the greyed car icon; any other value selects the normal
				// one.
				if (curCarInfo.onlineStatus == 0) {
					b = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car_disable);
				} else {
					b = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_common_map_car);
				}
				Mark m = Mark.create(b, curCarInfo.latitude, curCarInfo.longitude);
				m.setDirection(curCarInfo.direction);
				markLayer.addPoi(curCarInfo.objId, m);
				this.printMarkLayer(markLayer);
				// When the service is out of date the marker is still drawn, but the camera
				// centres on the user. Otherwise it follows the car only if both coordinates are
				// non-zero; for example 30.1, 0.0 leaves the camera unmoved.
				if (isOut) {
					changeCameraToMyPosition();
				}else if( (Double.compare(curCarInfo.latitude, 0.0)!=0) && (Double.compare(curCarInfo.longitude, 0.0)!=0) ){
					changeCamera(curCarInfo.latitude, curCarInfo.longitude, MyApplication.MAPZOOM);
				}
			}
		}
	}

	/**
	 * setChecked fires onCheckedChanged when the state changes; because both states come from
	 * curCarInfo, the guards there see matching values and send no request.
	 */
	public void setToogleValue() {
		toogle_publiccar.setChecked(curCarInfo.ispublic == 1);
		toogle_hidelocation.setChecked(curCarInfo.invisibleStatus == 1);
	}

	private void showErrorService() {
	}
	
	private void showExpirationOfContract() {
		Toast.makeText(this, R.string.expiration_of_contract, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each button is checked for a car and, for most actions, for binding and a contract before
	 * starting another screen.
	 */
	public void onClick(View v) {

		if (v.equals(btn_navigation)) {
			if(IsUserHasCar()){
				if (!MyApplication.getDefaultCar().isBinded()) {
					super.showToast(getString(R.string.showtoast_msg));
				} else {
					// With no contract, only an out-of-date service gives feedback; otherwise the
					// tap does nothing.
					if ("0".equals(curCarInfo.existsContract)) {
						if (isOut) {
							showExpirationOfContract();
						}
					}else {
						showBaiDduNavi(curlat, curlng);
					}
				}
			}
		} else if (v.equals(btn_history)) {
			if(IsUserHasCar()){
				if ("0".equals(switchVal)) {
					Toast.makeText(this, getString(R.string.toast_switchval_msg), Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(this, CarHistoryListActivity.class);
					startActivity(intent);
				}
			}
		} else if (v.equals(positionRoleBtn)) {
			// isCar alternates on each press. When it is false the camera goes to the user and the
			// icon switches to the car one; the next press targets the car and switches the icon
			// back.
			if (!isCar) {
				changeCameraToMyPosition();
				isCar = true;
				positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
			} else {
				positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
				isCar = false;
				if (curCarInfo == null) {
					super.showToast(getString(R.string.curcarinfo_null_msg));
				} else if (curCarInfo.isBind == 0) {
					changeCameraToMyPosition();
					super.showToast(getString(R.string.curcarinfo_isbind_msg));
				} else if (isOut) {
					super.showToast(getString(R.string.isout_msg));
				} else if( (Double.compare(curCarInfo.latitude, 0.0)!=0) && (Double.compare(curCarInfo.longitude, 0.0)!=0) ){
					changeCamera(curCarInfo.latitude, curCarInfo.longitude);
				}else{
					// Reached when the car's latitude or longitude is exactly 0.0.
					Toast.makeText(this, R.string.car_no_position, Toast.LENGTH_LONG).show();
				}
			}
		}

		else if (v == btn_fuelcount) {
			if(IsUserHasCar()){
				if (!MyApplication.getDefaultCar().isBinded()) {
					super.showToast(getString(R.string.showtoast_msg));
				} else {
					Intent intent = new Intent(this, OilConsumeActivity.class);
					intent.putExtra("existsContract", curCarInfo.existsContract);
					startActivity(intent);
				}
			}
		} else if (v == btn_carcondition) {
			if(IsUserHasCar()){
				if (!MyApplication.getDefaultCar().isBinded()) {
					super.showToast(getString(R.string.showtoast_msg));
				} else {
					if ("0".equals(curCarInfo.existsContract)) {
						if (isOut) {
							showExpirationOfContract();
						}
					} else {
						Intent intent = new Intent(this, RealConditionAcitivity.class);
						startActivity(intent);
					}

				}

			}

		} else if (v == btn_carfiles) {
			if(IsUserHasCar()){
				Intent intent = new Intent(this, MyVehicleDetailActivity.class);
				startActivity(intent);
			}
		} else if (v == btn_pickedme) {
		}

	}

	/**
	 * Switching cars resets the baseline and labels, redraws the marker, restarts polling with an
	 * immediate request, refreshes the toggles and checks the contract again.
	 */
	@Override
	public void actionCarItem(CarInfo car) {
		curCarInfo = car;
		curlat = curCarInfo.latitude;
		curlng = curCarInfo.longitude;
		txt_carlpno.setText(curCarInfo.getLpnoName());
		txt_speed.setText("");
		txt_time.setText("");
		addMark();
		startTask();
		setToogleValue();
		isSerContactOutOfDate();
	}

	/**
	 * 获取表决仪的行车记录仪的状态
	 */
	private void getDrivingRecordSwitch() {
		cancelNet("getDrivingRecordSwitch");
		String url = PackagePostData.getDrivingRecordSwitch(MyApplication.getDefaultCar().objId);
		netPost("getDrivingRecordSwitch", url, DrivingRecordSwitchBean.class);
	}
	private boolean isOut =false;
	private boolean isCar = false;
	
	/**
	 * objId becomes the empty string when there is no car or its id is empty; the request is sent
	 * only for a non-empty id.
	 */
	private void isSerContactOutOfDate(){
		String objId = "".equals(curCarInfo==null?"":curCarInfo.objId)?"":curCarInfo.objId;
		if (!TextUtils.isEmpty(objId)) {
			String params = PackagePostData.isSerContactOutOfDate(objId);
			netPost("isSerContactOutOfDate", params, SerContactOutOfDateBean.class);
		}
	}

	/**
	 * Dispatches on msg.threadName after the base handling; while an animation runs, every reply,
	 * toggle results included, is skipped.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (animating) {
			return;
		}
		if (msg.threadName.equals("serviceObjsRealTrack")) {
			final ServiceObjsRealTrackBean rtBean = (ServiceObjsRealTrackBean) msg.responsebean;
			// Only the first entry of objList is used.
			final ServiceObjsRealTrackBean.Track track = rtBean.detail.objList.get(0);
			String speed = "";
			if (TextUtils.isEmpty(track.posSpeed)) {
				speed = getString(R.string.speed_unknow);
			} else {
				// For example a posSpeed of "45" is shown as "45km/h".
				speed = track.posSpeed + "km/h";
			}
			txt_speed.setText(speed);
			txt_time.setText(track.posTime);
			String onlineStatus = Utils.getOnlineState(track.onlineStatus);
			txt_carstatus.setText(onlineStatus);
			if (track.ispublic == 1) {
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			if (track.invisibleStatus == 1) {
				txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
				txt_carhidestatus.setVisibility(View.GONE);
			}
			// Only a change from the last known coordinates triggers a redraw. The marker
			// is placed at the track's last position first, and the animation then moves it on to
			// the current one.
			if (curlat != track.latitude || curlng != track.longitude) {
				curCarInfo.latitude = track.lastLatitude;
				curCarInfo.longitude = track.lastLongitude;
				curCarInfo.onlineStatus = track.onlineStatus;
				curCarInfo.direction = track.getposDirection();
				curlat = track.latitude;
				curlng = track.longitude;
				addMark();
				// Animates from the last to the current position when the jump is under 100 metres
				// or the car is online. An offline car that moved, say, 500 m keeps its marker at
				// the last position drawn by addMark.
				if (AMapUtils.calculateLineDistance(new LatLng(track.lastLatitude, track.lastLongitude), new LatLng(track.latitude, track.longitude)) < 100
						|| curCarInfo.onlineStatus != 0) {
					// The animation starts one second after the marker has been redrawn.
					animHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							startAnim(track.lastLatitude, track.lastLongitude, track.latitude, track.longitude);
						}
					}, 1000);
				}
			}
			// A successful track reply is taken to mean a contract exists, which undoes the "0"
			// set by uiError.
			curCarInfo.ispublic = track.ispublic;
			curCarInfo.invisibleStatus = track.invisibleStatus;
			curCarInfo.existsContract = "1";
			setToogleValue();
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			// The new state is copied to the car, the toggle and the status label.
			boolean ispublic = (Boolean) msg.object;
			curCarInfo.ispublic = (ispublic ? 1 : 0);
			toogle_publiccar.setChecked(ispublic);

			if (curCarInfo.ispublic == 1) {
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}

			// The change is written back to the application's default car and to every car in
			// privateCars with the same objId.
			MyApplication.setDefaultCar(curCarInfo);

			ArrayList<CarInfo> myCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < myCars.size(); i++) {
				CarInfo car = myCars.get(i);
				if (car.objId.equals(curCarInfo.objId)) {
					car.ispublic = curCarInfo.ispublic;
				}
			}
		} else if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean invisibleStatus = (Boolean) msg.object;
			curCarInfo.invisibleStatus = (invisibleStatus ? 1 : 0);
			toogle_hidelocation.setChecked(invisibleStatus);
			if (curCarInfo.invisibleStatus == 1) {
				txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
				txt_carhidestatus.setVisibility(View.GONE);
			}
			MyApplication.setDefaultCar(curCarInfo);

			ArrayList<CarInfo> myCars = MyApplication.getPref().privateCars;
			for (int i = 0; i < myCars.size(); i++) {
				CarInfo car = myCars.get(i);
				if (car.objId.equals(curCarInfo.objId)) {
					car.invisibleStatus = curCarInfo.invisibleStatus;
				}
			}
		} else if (msg.threadName.equals("getDrivingRecordSwitch")) {
			DrivingRecordSwitchBean resBean = (DrivingRecordSwitchBean) msg.responsebean;
			switchVal = resBean.detail.switchVal;
			if ("0".equals(switchVal)) {
				btn_history.setVisibility(View.GONE);
			} else {
				btn_history.setVisibility(View.VISIBLE);
			}
		} else if ("isSerContactOutOfDate".equals(msg.threadName)) {
			SerContactOutOfDateBean resBean = (SerContactOutOfDateBean) msg.responsebean;
			// "1" marks the service as out of date; addMark then redraws and moves the camera to
			// the user.
			if("1".equals(resBean.detail.isOut)){
				isOut = true;
				addMark();
			}else{
				isOut = false;
			}
		}
	}

	/**
	 * Moves the marker from the first to the second point over 1500 ms, with frames about every 16
	 * ms and the camera following at its current zoom. With AccelerateDecelerateInterpolator, at
	 * 750 ms the ratio 0.5 maps to t = 0.5, so the marker is halfway.
	 */
	public void startAnim(final double firstLat, final double firstLon, final double secLat, final double secLon) {
		// Without a marker for the current car, nothing animates and animating stays unchanged.
		final Mark mark = markLayer.getMap().get(curCarInfo.objId);
		if (mark == null) {
			return;
		}
		final long start = SystemClock.uptimeMillis();
		final double latBetween = secLat - firstLat;
		final double lonBetween = secLon - firstLon;
		final Marker m = (Marker) mark.getHolder();
		final Interpolator interpolator = new AccelerateDecelerateInterpolator();
		animating = true;
		Log.i("anim", "start : " + firstLat + "," + firstLon + "," + secLat + "," + secLon + ",");
		animHandler.post(new Runnable() {
			@Override
			public void run() {
				// Stops when the activity is finishing and clears animating.
				if (isFinishing()) {
					animating = false;
					return;
				}
				long elapsed = SystemClock.uptimeMillis() - start;
				long duration = 1500;
				float t = interpolator.getInterpolation((float) elapsed / duration);
				double lon = firstLon + t * lonBetween;
				double lat = firstLat + t * latBetween;
				m.setPosition(new LatLng(lat, lon));

				CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lon)).zoom(getAMap().getCameraPosition().zoom).build();
				getAMap().moveCamera(CameraUpdateFactory.newCameraPosition(cp));
				Log.i("anim", "ing : " + lat + "," + lon + "," + t);
				// Schedules another frame until the elapsed time reaches the duration; the frame
				// after that ends the animation.
				if (elapsed < duration) {
					animHandler.postDelayed(this, 16);
				} else {
					Log.i("anim", "end");
					animating = false;
				}
			}
		});
	}

	/**
	 * Errors from track polls skip the base error handling. Result 493 shows zero speed and the
	 * cached car state, then sets existsContract to "0", so later addMark calls draw no marker and
	 * navigation and condition are blocked.
	 */
	public void uiError(OFNetMessage msg) {
		if (!"serviceObjsRealTrack".equals(msg.threadName))
			super.uiError(msg);
		if ("serviceObjsRealTrack".equals(msg.threadName) && msg.responsebean.result == 493) {
			txt_speed.setText("0.0km/h");
			String onlineStatus = Utils.getOnlineState(curCarInfo.onlineStatus);
			txt_carstatus.setText(onlineStatus);
			if (curCarInfo.ispublic == 1) {
				txt_carpublicstatus.setVisibility(View.VISIBLE);
			} else {
				txt_carpublicstatus.setVisibility(View.GONE);
			}
			if (curCarInfo.invisibleStatus == 1) {
				txt_carhidestatus.setVisibility(View.VISIBLE);
			} else {
				txt_carhidestatus.setVisibility(View.GONE);
			}
			setToogleValue();

			if (!"0".equals(curCarInfo.existsContract)) {
				showErrorService();
				curCarInfo.existsContract = "0";
			}

		}
		// Undoes the toggle the user changed. For the hide toggle, the reverted state matches
		// curCarInfo, so onCheckedChanged sends nothing. For the public toggle, isPublicError
		// makes it skip once.
		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean invisibleStatus = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(!invisibleStatus);
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			isPublicError = true;
			boolean ispublic = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(!ispublic);
		}
	}

	public void uiFailure(OFNetMessage msg) {

		if (!"serviceObjsRealTrack".equals(msg.threadName)) {
		}

		if ("transformVehicleInvisibleState".equals(msg.threadName)) {
			boolean invisibleStatus = toogle_hidelocation.isChecked();
			toogle_hidelocation.setChecked(!invisibleStatus);
		} else if ("transformVehiclePublicState".equals(msg.threadName)) {
			isPublicError = true;
			boolean ispublic = toogle_publiccar.isChecked();
			toogle_publiccar.setChecked(!ispublic); // 恢复原装
		}
	}

	/**
	 * The negative button reverts the toggle; curCarInfo.ispublic is still 0, so that change sends
	 * nothing. The positive button sends the entered text.
	 */
	private void showPublicDialog() {
		OFAlertDialog alert = new OFAlertDialog(CarFormeMapActivity.this);
		alert.setCustomView(R.layout.mycarmapforpublic);
		alert.setTitles(R.string.input_public_info);
		alert.setNegativeButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toogle_publiccar.setChecked(!toogle_publiccar.isChecked()); // 恢复原装
			}
		});
		alert.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setCarPublic(true, et_publicInfo.getText().toString());
			}
		});

		alert.show();
		// Assigned after show(); the positive listener reads it only when tapped, after this line
		// has run.
		et_publicInfo = (MyEditText) alert.findViewById(R.id.et_publicinfo);
	}

	/**
	 * curCarInfo is not changed here; the state is stored only in uiSuccess, and a failure reverts
	 * the toggle.
	 */
	private void setCarPublic(boolean ispublic, String info) {
		this.showProgressHUD("", "transformVehiclePublicState");
		String url = PackagePostData.transformVehiclePublicState(curCarInfo.objId, ispublic, null, info, "");
		this.netPost("transformVehiclePublicState", url, null, ispublic);
	}

	private void setCarInvisible(boolean invisible) {
		this.showProgressHUD("", "transformVehicleInvisibleState");
		// The server expects "1" to hide the location and "0" to show it.
		String hideFlag = invisible ? "1" : "0";
		String url = PackagePostData.transformVehicleInvisibleState(curCarInfo.objId, hideFlag);
		this.netPost("transformVehicleInvisibleState", url, null, invisible);
	}

	/**
	 * A request is sent only when the toggle disagrees with curCarInfo. Turning public on first
	 * asks for text through the dialog, and the hide toggle sends at once.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (curCarInfo != null) {
			if (buttonView.equals(toogle_publiccar)) {
				if (isPublicError == false) {
					if (isChecked && curCarInfo.ispublic == 0) {
						showPublicDialog();
					} else if (!isChecked && curCarInfo.ispublic == 1) {
						setCarPublic(false, "");
					}
				} else {
					isPublicError = false;
				}
			} else if (buttonView.equals(toogle_hidelocation)) {
				if (isChecked && curCarInfo.invisibleStatus == 0) {
					setCarInvisible(true);
				} else if (!isChecked && curCarInfo.invisibleStatus == 1) {
					setCarInvisible(false);
				}
			}
		}
	}

}
