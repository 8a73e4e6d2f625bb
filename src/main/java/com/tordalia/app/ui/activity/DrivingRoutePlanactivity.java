/*
 * Shows the driving route between two stored positions on an AMap map and keeps it in step with
 * the other party's navigation state. onCreate reads the start and end coordinates, phone, state
 * text and icon from the navigation preferences and starts an asynchronous drive-route search.
 * onDriveRouteSearched then draws the first returned path with one of two overlays, chosen by the
 * stored status. EventBus events switch between the overlays and start or stop a ten-second timer
 * task, which onResume and onPause also restart and cancel. Network replies move the live position
 * markers or clear the task's preference keys after a close.
 */
package com.tordalia.app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.NavigateTaskPositionBean;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.event.UpdateCurrentStateEvent;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.pref.NavigatePrefenrence;
import com.tordalia.app.ui.activity.shake.ShakeNaviActivity;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.ui.fragment.AMapFragment;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;
import com.tordalia.oxygen.util.LocationConvert;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

public class DrivingRoutePlanactivity extends BaseAMapActivity implements RouteSearch.OnRouteSearchListener, View.OnClickListener {
	private DriveRouteResult driveRouteResult;
	private DrivingRouteOverlay drivingRouteOverlay;
	private DrivingRouteOverlay responseMyDrivingRouteOverlay;
	AMapFragment amapfragment;
	ImageButton closebutton, backbutton, messagebutton, phonebutton;
	/**
	 * Route endpoints; each stays 0 when its preference is null or empty, so the first search can
	 * start or end at (0, 0). Position replies later overwrite the values with converted
	 * coordinates.
	 */
	double fromlat = 0, fromlong = 0, desLat = 0, desLong = 0;
	RouteSearch routeSearch = null;
	VehicleBean.Vehicle vehicle;
	private boolean isRun = true;
	String phone, phone2;
	/**
	 * Polling period in milliseconds: 10 * 1000 = 10 000, one tick every ten seconds.
	 */
	public static final int Task_Period_Time = 10 * 1000;
	TextView titleTip;
	Timer mTimer;
	TimerTask mTask;
	Handler handler;
	/**
	 * Drawable used for the start icon of both overlays and for the live start marker.
	 */
	int iconDrawer;
	String iconType;

	@Override
	protected void onResume() {
		super.onResume();
		// Polling runs only while the screen is visible and the other side's navigation is open;
		// onPause cancels it again.
		if (isOpenNaviogate) {
			startTask();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_routeplan);
		// Registered here and unregistered in onDestroy, so state events reach onEventMainThread
		// for the activity's whole life.
		EventBus.getDefault().register(this);
		// A daemon timer, so its thread does not keep the process alive; every startTask call
		// reuses it.
		mTimer = new Timer(true);
		titleTip = (TextView) findViewById(R.id.title_tip);
		closebutton = (ImageButton) findViewById(R.id.icon_close_btn);
		backbutton = (ImageButton) findViewById(R.id.icon_hide_btn);
		messagebutton = (ImageButton) findViewById(R.id.icon_message_btn);
		phonebutton = (ImageButton) findViewById(R.id.icon_phone_btn);
		closebutton.setOnClickListener(this);
		backbutton.setOnClickListener(this);
		messagebutton.setOnClickListener(this);
		phonebutton.setOnClickListener(this);
		phone = MyApplication.getNavPref().vehiclePhone;
		phone2 = MyApplication.getNavPref().vehiclePhoneD;
		/* 初始化 */
		initMap();
		if (!"".equals(MyApplication.getNavPref().spLatitude) && MyApplication.getNavPref().spLatitude != null) {
			fromlat = Utils.parseStrToDouble(MyApplication.getNavPref().spLatitude, 0.0);
		}
		if (!"".equals(MyApplication.getNavPref().spLongitude) && MyApplication.getNavPref().spLongitude != null) {
			fromlong = Utils.parseStrToDouble(MyApplication.getNavPref().spLongitude, 0.0);
		}
		if (!"".equals(MyApplication.getNavPref().epLatitude) && MyApplication.getNavPref().epLatitude != null) {
			desLat = Utils.parseStrToDouble(MyApplication.getNavPref().epLatitude, 0.0);
		}
		if (!"".equals(MyApplication.getNavPref().epLongitude) && MyApplication.getNavPref().epLongitude != null) {
			desLong = Utils.parseStrToDouble(MyApplication.getNavPref().epLongitude, 0.0);
		}
		titleTip.setText(MyApplication.getNavPref().currentStateWord);
		iconType = MyApplication.getNavPref().iconType;
		iconDrawer = getIconDrawer(iconType);

		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		/* 路线查找 */
		searchRouteResult(new LatLonPoint(fromlat, fromlong), new LatLonPoint(desLat, desLong));

	}

	/**
	 * Returns the car icon; the icon type is currently ignored.
	 */
	private int getIconDrawer(String type) {
		return R.drawable.cxz_common_map_car;
	}

	/**
	 * 开始搜索路径规划方案
	 */
	public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		// Drive mode 0 with no waypoints, no avoid areas and an empty avoid road; only the first
		// path of the result is drawn.
		RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, "");
		routeSearch.calculateDriveRouteAsyn(query);
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// 1000 is success, as for the geocoder; 27 and 32 get their own messages, and any other code is shown
		// to the user. A Toast duration of 0 is LENGTH_SHORT.
		if (rCode == 1000) {
			// A null result, a null path list and an empty path list all end in the same no-data
			// message.
			if (result != null && result.getPaths() != null) {
				if (result.getPaths().size() > 0) {
					driveRouteResult = result;
					final DrivePath drivePath = driveRouteResult.getPaths().get(0);
					// Clearing removes every overlay and marker on the map, including any live
					// position markers, before the new route is drawn.
					aMap.clear();// 清理地图上的所有覆盖物
					// Two overlays are built over the same path: this one draws the line in dark
					// red, the response one in the library's default colour, and both use the car
					// icon at the start and the ball icon at the end.
					drivingRouteOverlay = new MyDrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());// 起终点坐标
					drivingRouteOverlay.setNodeIconVisibility(false);
					responseMyDrivingRouteOverlay = new ResponseMyDrivingRouteOverlay(this, aMap, drivePath, driveRouteResult.getStartPos(), driveRouteResult.getTargetPos());
					responseMyDrivingRouteOverlay.setNodeIconVisibility(false);// 隐藏节点
					/* 移除掉路线覆盖物 */
					drivingRouteOverlay.removeFromMap();

					// A stored status of "1" shows the response overlay; any other value or none
					// shows the plain one, so only one of the two is on the map at a time.
					if (!TextUtils.isEmpty(MyApplication.getNavPref().currentStatus) && "1".equals(MyApplication.getNavPref().currentStatus)) {
						responseMyDrivingRouteOverlay.addToMap();
						responseMyDrivingRouteOverlay.zoomToSpan();
					} else {
						drivingRouteOverlay.addToMap();
						drivingRouteOverlay.zoomToSpan();
					}

				} else {
					Toast.makeText(DrivingRoutePlanactivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(DrivingRoutePlanactivity.this, "对不起，没有搜索到相关数据！", Toast.LENGTH_SHORT).show();
			}
		} else if (rCode == 27) {
			Toast.makeText(DrivingRoutePlanactivity.this, "搜索失败,请检查网络连接！", Toast.LENGTH_SHORT).show();
		} else if (rCode == 32) {
			Toast.makeText(DrivingRoutePlanactivity.this, "key验证无效！", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(DrivingRoutePlanactivity.this, "未知错误，请稍后重试!错误码为" + rCode, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * An inner, non-static class, so the icons and colour can read the activity's iconDrawer and
	 * resources; iconDrawer is set in onCreate before any search starts.
	 */
	class MyDrivingRouteOverlay extends DrivingRouteOverlay {
		public MyDrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath, com.amap.api.services.core.LatLonPoint latLonPoint, com.amap.api.services.core.LatLonPoint latLonPoint2) {
			super(context, amap, drivePath, latLonPoint, latLonPoint2);
		}

		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(iconDrawer);
		};

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_ball);
		};

		@Override
		protected int getDriveColor() {
			return getResources().getColor(android.R.color.holo_red_dark);
		}
	}

	/**
	 * Differs from MyDrivingRouteOverlay only by keeping the default route colour, and is the
	 * overlay shown while the other side's navigation is open.
	 */
	class ResponseMyDrivingRouteOverlay extends DrivingRouteOverlay {

		public ResponseMyDrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath, LatLonPoint from, LatLonPoint to) {
			super(context, amap, drivePath, from, to);
		}

		@Override
		protected BitmapDescriptor getStartBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(iconDrawer);
		}

		@Override
		protected BitmapDescriptor getEndBitmapDescriptor() {
			return BitmapDescriptorFactory.fromResource(R.drawable.icon_ball);
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon_close_btn:
			// Closing asks for confirmation first, while the hide button below just finishes and
			// leaves the task and its preferences in place.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("关闭后将无法查看位置导航，确定关闭？");
			builder.setTitle("关闭导航");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The close request is sent only when a task id is stored; either way the
					// screen finishes and the shake navigation screen opens without waiting for
					// the reply.
					String taskid = MyApplication.getNavPref().taskId;
					if (!TextUtils.isEmpty(taskid)) {
						showProgressHUD(null, "closeNavigateTask");
						netPost("closeNavigateTask", PackagePostData.closeNavigateTask(taskid), OFBaseBean.class);
					}
					finish();
					startActivity(new Intent(DrivingRoutePlanactivity.this, ShakeNaviActivity.class));
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
			break;
		case R.id.icon_hide_btn:
			finish();
			break;
		case R.id.icon_message_btn:
			// Both the message and the call button use vehiclePhone from the navigation
			// preferences.
			AndroidUtils.startSend(this, phone, "");
			break;
		case R.id.icon_phone_btn:
			AndroidUtils.startDial(this, phone);
			break;
		}
	}

	/**
	 * Named after the EventBus convention, so it runs on the main thread that the overlay and
	 * title updates need. The null check skips the overlay swap until a route search has
	 * succeeded, and removing both overlays before adding one keeps a single overlay shown.
	 */
	public void onEventMainThread(UpdateCurrentStateEvent event) {
		if (event.openOrClose) {
			isOpenNaviogate = true;
			titleTip.setText("对方已开启导航");
			if (drivingRouteOverlay != null && responseMyDrivingRouteOverlay != null) {
				drivingRouteOverlay.removeFromMap();
				responseMyDrivingRouteOverlay.removeFromMap();
				responseMyDrivingRouteOverlay.addToMap();
				responseMyDrivingRouteOverlay.zoomToSpan();
			}
			startTask();
		} else {
			isOpenNaviogate = false;
			titleTip.setText("对方已关闭导航");
			stopTask();
			if (drivingRouteOverlay != null && responseMyDrivingRouteOverlay != null) {
				responseMyDrivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; onPause has already cancelled the timer task by
		// this point.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("hxcNavigateTaskPosition".equals(msg.threadName)) {
			NavigateTaskPositionBean navigateTaskPositionBean = (NavigateTaskPositionBean) msg.responsebean;
			// The receiver's position arrives as WGS-84 and is converted to GCJ-02, the datum the
			// AMap map uses, and an unparseable value falls back to 0.0. The start marker is
			// replaced only when the converted point differs from the stored one.
			LocationConvert.GeoPoint from = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Utils.parseStrToDouble(navigateTaskPositionBean.detail.current.receiver.latitude, 0.0), Utils.parseStrToDouble(navigateTaskPositionBean.detail.current.receiver.longitude, 0.0)));
			if (from.lat != fromlat || from.lng != fromlong) {
				fromlat = from.lat;
				fromlong = from.lng;
				if (startMarker != null) {
					startMarker.remove();
				}
				startMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(fromlat, fromlong)).title(null).icon(BitmapDescriptorFactory.fromResource(iconDrawer)));
			}
			// The sender's position is optional: it is used only when the sender and both of its
			// coordinates are present, and the end marker then moves in the same way as the start
			// marker.
			if (navigateTaskPositionBean.detail.current.sender != null && !TextUtils.isEmpty(navigateTaskPositionBean.detail.current.sender.latitude) && !TextUtils.isEmpty(navigateTaskPositionBean.detail.current.sender.longitude)) {
				LocationConvert.GeoPoint des = LocationConvert.wgs84ToGcj02(new LocationConvert.GeoPoint(Utils.parseStrToDouble(navigateTaskPositionBean.detail.current.sender.latitude, 0.0), Utils.parseStrToDouble(navigateTaskPositionBean.detail.current.sender.longitude, 0.0)));
				if (des.lat != desLat || des.lng != desLong) {
					desLat = des.lat;
					desLong = des.lng;
					if (endMarker != null) {
						endMarker.remove();
					}
					endMarker = aMap.addMarker(new MarkerOptions().position(new LatLng(desLat, desLong)).title(null).icon(BitmapDescriptorFactory.fromResource(R.drawable.cxz_location_button_location_person)));
				}
			}

		} else if ("closeNavigateTask".equals(msg.threadName)) {
			// After a close, the task's keys are cleared: putString with null removes a key, and
			// commit writes synchronously. currentStatus, the phones and the icon type are left as
			// they are.
			SharedPreferences sharepre = NavigatePrefenrence.getSharedPreferences(this);
			SharedPreferences.Editor editor = sharepre.edit();
			editor.putString("taskId", null);
			editor.putString("startTime", null);
			editor.putString("splatitude", null);
			editor.putString("splongitude", null);
			editor.putString("eplatitude", null);
			editor.putString("eplongitude", null);
			editor.putString("currentStateWord", null);
			editor.commit();
		}
	}

	public void startTask() {
		// Cancelling first keeps at most one task queued on the shared timer, and because a
		// cancelled TimerTask cannot be scheduled again, a new one is built each time.
		if (mTimer != null && mTask != null) {
			mTask.cancel();// 将原任务从队列中移除
		}
		// 新建一个任务
		handler = new Handler();
		mTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						String taskId = MyApplication.getNavPref().taskId;
						if (TextUtils.isEmpty(taskId)) {
							return;
						}
					}
				});
			}
		};
		// The first run is immediate (delay 0), then one run every Task_Period_Time milliseconds
		// until the task is cancelled.
		mTimer.schedule(mTask, 0, Task_Period_Time);
	}

	public void stopTask() {
		// Only the task is cancelled; the timer stays usable for the next startTask.
		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
	}

	/**
	 * Live position markers, kept so each update can remove the previous marker before adding its
	 * replacement.
	 */
	Marker startMarker = null, endMarker = null;
	/**
	 * True while the other side's navigation is open; onEventMainThread sets it and onResume reads
	 * it.
	 */
	boolean isOpenNaviogate = false;
}
