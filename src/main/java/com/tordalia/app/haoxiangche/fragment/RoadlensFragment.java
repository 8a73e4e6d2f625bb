/*
 * Shows vehicles around a search point on a map and lets a logged-in user ask an online vehicle's
 * camera for a short "glance" video, which then plays over the map. A repeating timer posts
 * message 1000 to sendHandler, which calls findVehicleList. uiSuccess then rebuilds the markers
 * from the response. resPos is the shared search centre, and several things move it: the
 * constructor, the first location fix, the search screen's result, and the pin after the map is
 * dragged. OnMyMarkerClick checks login and the remaining glance count, then hands the vehicle to
 * loadInfo, which sends a camera command. If that command is not finished at once,
 * BackgroundThread polls the task status and reports to mRollCallBack. Tapping the playing video
 * enlarges it with a hot-locations list, and narrow (or a hot-location lookup that finds a
 * vehicle) shrinks it back.
 */
package com.tordalia.app.haoxiangche.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.haoxiangche.activity.RoadLenSearchActivity;
import com.tordalia.app.haoxiangche.activity.VehicleRoadlensMapActivity;
import com.tordalia.app.haoxiangche.bean.HxcFindServiceVehicleListByPointBean;
import com.tordalia.app.haoxiangche.bean.RoadlensState;
import com.tordalia.app.haoxiangche.bean.Vehicle;
import com.tordalia.app.haoxiangche.bean.VehicleStyle;
import com.tordalia.app.map.amap.Markable;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseFragment;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.util.LocationConvert;
import com.tordalia.oxygen.util.LocationConvert.GeoPoint;
import com.tordalia.roadlens.Constants;
import com.tordalia.roadlens.RoadLensManager;
import com.tordalia.roadlens.Utilities;
import com.tordalia.roadlens.callback.RoadlensCmdCallBack;
import com.tordalia.roadlens.entity.Ad;
import com.tordalia.roadlens.entity.CameraCmd;
import com.tordalia.roadlens.entity.GlanceConsume;
import com.tordalia.roadlens.entity.LocationLast;
import com.tordalia.roadlens.entity.Share;
import com.tordalia.roadlens.entity.ShareLocation;
import com.tordalia.roadlens.entity.TaskStatus;
import com.tordalia.roadlens.entity.TaskStatusEntity;
import com.tordalia.roadlens.entity.UserInfo;
import com.tordalia.roadlens.entity.UserResource;
import com.tordalia.roadlens.manager.NetManager;
import com.tordalia.roadlens.view.MyViewVideo2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import evvirel.commons.ui.GenericActivity;
import evvirel.commons.ui.ToastManager;
import evvirel.commons.ui.adapterview.DataHolder;
import evvirel.commons.ui.adapterview.GenericAdapter;
import evvirel.commons.ui.adapterview.ViewHolder;
import evvirel.commons.ui.dialog.DialogManager;
import evvirel.commons.util.LogManager;
import evvirel.commons.util.OptionalExecutorTask;

/**
 * The no-argument constructor leaves mVehicleStyle and resPos null. A recreated instance then
 * waits for the first location fix before it searches, and searches without a style.
 */
@SuppressLint("ValidFragment")
public class RoadlensFragment extends AMapRoadlensFragment implements
		IActionBarCarItem {

	/**
	 * Written by getTopBarHeight on every onResume. The full-screen video layout subtracts half of
	 * this value from the display height.
	 */
	public static int STATUS_BAR_HEIGHT = 0;
	/**
	 * Period in milliseconds of the vehicle-list refresh scheduled by startTask. The first run has
	 * no delay, so a search fires as soon as the task is scheduled.
	 */
	public static final int Task_Period_Time = 20 * 1000;
	/**
	 * Fitted size of the small video, computed in onPrepared. narrow and the hot-location branch
	 * of uiSuccess reuse it to shrink the view back. Being static, the value is shared by every
	 * instance.
	 */
	public static int mVideoSmallWidth = 0;
	public static int mVideoSmallHeight = 0;

	/**
	 * Native size of the last prepared video, recorded in onPrepared. The full-screen click scales
	 * from these values, and they stay 0 until some video has been prepared.
	 */
	public static float mVideoWidth = 0;
	public static float mVideoHeight = 0;

	/**
	 * Filled from the system navigation_bar_height dimension. In this class it is only written and
	 * logged.
	 */
	public static int STATUS_BOTTOM_BAR_HEIGHT = 0;
	/**
	 * Its serviceType is the style string handed to findVehicleList and netPost. uiSuccess applies
	 * a non-empty style to every returned vehicle through setFifterStyle.
	 */
	public VehicleStyle mVehicleStyle;
	CarInfo curCarInfo;
	Vehicle curVehicle;
	Marker curVehicleMarker;
	Activity rActivity;
	TextView txt_note;
	LinearLayout ll_big_address;
	ImageView image_pin;
	/**
	 * Request code for the search screen. onActivityResult acts only on this code combined with
	 * RESULT_OK.
	 */
	final int INTENT_CODE = 100;
	/**
	 * Last camera-command response from loadInfo. BackgroundThread copies resourceFileId and
	 * playUrl into it when polling succeeds, the share button reads resourceFileId, and narrow
	 * compares its playUrl. initGlance declares a local of the same name, so a refresh leaves this
	 * field as it was.
	 */
	private CameraCmd cameraCmd;
	/**
	 * Passed as the camera type on every sendCameraCmd call. Both constructors set it to "2"
	 * again.
	 */
	private String cameraType = "2";
	
	private ImageView closeRoadlensLogo;
	private Button btn_refresh,btn_share;
	private RelativeLayout rlVideoViewScan, llVideoClose;
	/**
	 * URL of the video currently loaded. initGlance and the polling thread compare a new URL
	 * against it to tell whether a refresh produced a new clip. It is cleared when a different
	 * vehicle is chosen, so that vehicle's first clip is never mistaken for a repeat.
	 */
	private String mPlayUrl = "";
	/**
	 * Task id from the last camera command that needed polling. Each poll sends it, and the retry
	 * tap on rlVideoViewScan requires it to be non-empty.
	 */
	private String requestId;
	/**
	 * Its tag works as a retry flag: rollFailure sets it to "1", while rollSuccess and the retry
	 * tap clear it. rlVideoViewScan only retries while the tag is non-null.
	 */
	private ProgressBar mPbloading;
    /**两个轮询间的时间差（单位是millisecond：毫秒）**/
    private final int POLLINGTIME = 2000;

    /**总耗时的时间（单位是millisecond：毫秒）**/
    private final int TOTALTIME = 60000;

	private RoadLensManager roadLensManager;
	Ad adBean;
	/**
	 * The one polling task this fragment keeps a reference to. Every place that drops it also sets
	 * mFlat to false, because the polling loop keeps running until that flag changes.
	 */
	private BackgroundThread mBackground = null;
	private ImageView mIvcompass;

	/**
	 * Built in OnMyMarkerClick for a logged-in user whose count is not known to be empty. loadInfo
	 * and initGlance call it without a null check, so they depend on that method having run first.
	 */
	private RoadlensFragment.RollCallBack mRollCallBack;
	/**
	 * true while the video is enlarged. It stops onPrepared from resizing the view back to the
	 * small size.
	 */
	private boolean isZoomStatus = false;
	/**
	 * true in small mode. The video click only enlarges the video while this is true, and
	 * enlarging sets it to false.
	 */
	public boolean isZoom = true;
	private boolean istraffic = false;
	/**
	 * Set to true while a hot location's last recorded clip plays instead of a live glance. While
	 * it is true, the refresh button shows a toast instead of sending a new request.
	 */
	private boolean isurl = false;
	/**
	 * Set by onPrepared and cleared on each marker selection. The refresh-video button uses it to
	 * choose between showing the video at once and showing the loading panel.
	 */
	private boolean isplay = false;
	boolean isFirstCall = true;
	/**
	 * Container size in small mode, read from the roadlens_width and roadlens_height dimensions in
	 * OnMyMarkerClick. Both stay 0 until a glance has started.
	 */
	private int screenVideoWidth, screenVideoHeight;

	/**
	 * NORMAL lets a drag show the pin and the "move map" note. CLICK_CAN_MIAO is set when a glance
	 * starts and suppresses that. Both onMapClick and OnMyMarkerClick reset it to NORMAL.
	 */
	public RoadlensState roadlensState = RoadlensState.NORMAL;
	/**
	 * Vehicles backing the current markers. It is refilled from each list response, and
	 * onDestroyView recycles the icons of its markers.
	 */
	ArrayList<Vehicle> marks = new ArrayList<Vehicle>();
	private TextView txt_speed, big_txt_speed, txt_weather, big_txt_weather, txt_thermometer,
			big_txt_thermometer;

	private TextView tvPbContent;

	private RelativeLayout rlviewvideo;

	LinearLayout llviewvideo;

	private LinearLayout address_layout;

	/**
	 * Latest address text, taken from the first location fix or from a reverse geocode. Each list
	 * response copies it into txt_note.
	 */
	private String mAddress;
	private GeocodeSearch eocoderSearch;
	ImageView ivAdvs;
	public MyViewVideo2 mVideoView;
	private Button mBtnRefreshVideoView;
	/**
	 * Set when a tapped hot location has no live vehicle and its last recorded clip plays. narrow
	 * reads it to switch back to the glance URL, then clears it.
	 */
	private LocationLast loactionlast;
	/**
	 * The last vehicle returned by the point lookup for a hot location.
	 */
	private Vehicle mvehicle;
	private TextView touch;
	private TextView txt_date, big_address;
	private TextView txt_lat, txt_lng, txt_altitude, txt_top_speed;
	private TextView txt_myycount;
	private ImageView img_myycount;
	View cardvehicle_layout_roadlen;

	private ImageButton btn_position,btn_traffic;
	private LinearLayout layout_marquee,btn_search;

	private Handler txthandler;
	private Runnable run;
	DisplayImageOptions defalutOption;
	private ImageView img_back;
	private ProgressBar progressbar;
	private ListView hotclick_listview;
	private LinearLayout ll_head,ll_hotclick,ll_refresh,ll_share;
	private LinearLayout ll_big_other;
	/**
	 * The hot location tapped most recently. Its locationId is used when the point lookup returns
	 * no vehicle.
	 */
	private ShareLocation msharelocation;
	/**
	 * Last successful getUserResource response. While it is null, meaning no response has arrived
	 * yet, glances go ahead. An empty or "0" takealookCount opens the purchase dialog instead.
	 */
	private UserResource userResource;
	/**
	 * Vehicle of the current or last glance. A second tap on the same deviceId sends no new
	 * request, and the refresh and retry paths reuse this vehicle.
	 */
	private Vehicle mPreVehicle;
	private GenericAdapter adapter;
	/**
	 * Position picked on the search screen. After the next list response, the marker whose
	 * position equals it exactly is selected, and the field is then cleared.
	 */
	private LatLng selectedPos;
	/**
	 * Search centre in map coordinates. findVehicleList converts it with gcj02ToWgs84 before
	 * sending, and it stays null until the constructor, a location fix or the search screen sets
	 * it.
	 */
	private LatLng resPos;
	/**
	 * Touch-down coordinates on the map. A move of more than 10 pixels on either axis from here
	 * counts as a drag.
	 */
	float eventx;
	float eventy;

	/**
	 * A Handler built with no Looper binds to the Looper of the thread that creates it. Through
	 * it, the timer thread's message 1000 reaches the fragment's thread, where findVehicleList can
	 * touch views.
	 */
	public Handler sendHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// mVehicleStyle is null on an instance built by the no-argument constructor, and the
			// search then runs without a style.
			if (msg.what == 1000) {
				findVehicleList(mVehicleStyle != null ? mVehicleStyle.serviceType : null);
			}
		}
	};

	/**
	 * Sets the "searching" note. findVehicleList posts message 1 here, so the text changes after
	 * the current message finishes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				txt_note.setText(R.string.search_vehicle_doing);
			}
		}
	};

	/**
	 * Message 1 removes the pending run callback from txthandler, and only when txthandler is set.
	 */
	Handler stopHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					if (txthandler != null) {
						txthandler.removeCallbacks(run);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Builds the car image display options. It leaves the style and the search point unset.
	 */
	public RoadlensFragment() {
		defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.car, R.drawable.car);
		cameraType = "2";
	}

	/**
	 * A non-null resPos makes onActivityCreated skip setLocation. onMapLoaded then centres the map
	 * on this point at zoom 17.
	 */
	public RoadlensFragment(VehicleStyle vehicleStyle, LatLng resPos) {
		defalutOption = ImageLoaderFactory.getImageOptions(R.drawable.car, R.drawable.car);
		this.mVehicleStyle = vehicleStyle;
		this.resPos = resPos;
		cameraType = "2";
	}

	/**
	 * rActivity is stored here, so onCreate and onCreateMapContainer can use it before the view
	 * exists.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		rActivity = activity;

	}

	/**
	 * The search screen returns lat and lng, each 0 when missing, and may also return a
	 * selectedPos. centerTo is called after changeCameraToMyPosition, so the picked point is the
	 * last camera target requested. The search runs right away and does not wait for the timer.
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (requestCode == INTENT_CODE && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				double lat = data.getDoubleExtra("lat", 0);
				double lng = data.getDoubleExtra("lng", 0);
				selectedPos = data.getParcelableExtra("selectedPos");
				resPos = new LatLng(lat, lng);
				changeCameraToMyPosition();
				findVehicleList(mVehicleStyle != null ? mVehicleStyle.serviceType : null);
				centerTo(resPos);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sets the window's pixel format to TRANSLUCENT and inflates the map layout without a parent.
	 * It also fetches the RoadLensManager instance again, because onDestroyView drops it and a
	 * recreated view needs it.
	 */
	@Override
	protected View onCreateMapContainer(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		View view = inflater.inflate(R.layout.roadlen_map_fragment, null);
		roadLensManager = RoadLensManager.getInstance(rActivity);
		return view;
	}

	/**
	 * Binds every view and listener, then starts the ad request. The Timer is created here as a
	 * daemon so startTask can reuse it. setLocation is only asked for when no search point came in
	 * through the constructor.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setAnimated(true);

		mTimer = new Timer(true);
		if (resPos == null) {
			setLocation();
		}
		btn_search = (LinearLayout) findView(getView(), R.id.btn_search);
		// Opens the search screen with INTENT_CODE. Its result comes back through
		// onActivityResult.
		btn_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(rActivity, RoadLenSearchActivity.class);
				startActivityForResult(intent, INTENT_CODE);
			}
		});

		image_pin = (ImageView) findView(getView(), R.id.image_pin);
		txt_note = (TextView) findView(getView(), R.id.txt_note);
		eocoderSearch = new GeocodeSearch(rActivity);
		eocoderSearch.setOnGeocodeSearchListener(geoListener);

		btn_position = (ImageButton) getView().findViewById(
				R.id.btn_position);
		btn_position.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});

		cardvehicle_layout_roadlen = findView(getView(),
				R.id.cardvehicle_layout_roadlen);

		cardvehicle_layout_roadlen.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;// 消耗掉地图响应事件
			}
		});
		

		rlVideoViewScan = (RelativeLayout) findView(getView(), R.id.rlVideoScan);
		llVideoClose = (RelativeLayout) findView(getView(), R.id.rlVideoClose);
		closeRoadlensLogo = (ImageView) findView(getView(), R.id.closeRoadlensLogo);

		mPbloading = (ProgressBar) findView(getView(), R.id.pbloading);
		tvPbContent = (TextView) findView(getView(), R.id.tvloadingContent);
		ivAdvs = (ImageView) findView(getView(), R.id.roadlensLogo);

		// 视频显示
		mVideoView = (MyViewVideo2) findView(getView(), R.id.video);

		mBtnRefreshVideoView = (Button) findView(getView(),
				R.id.btn_refresh_video);
		

		txt_speed = (TextView) findView(getView(), R.id.txt_speed);
		txt_weather = (TextView) findView(getView(), R.id.txt_weather);
		txt_thermometer = (TextView) findView(getView(), R.id.txt_thermometer);
		mIvcompass = (ImageView) findView(getView(), R.id.ivcompass);

		rlviewvideo = (RelativeLayout) findView(getView(), R.id.rlviewvideo);
		llviewvideo = (LinearLayout) findView(getView(), R.id.llviewvideo);
		address_layout = (LinearLayout) findView(getView(), R.id.address_layout);
		txt_date = (TextView) findView(getView(), R.id.txt_date);
		
		big_txt_thermometer= (TextView) findView(getView(), R.id.big_txt_thermometer);
		big_txt_weather= (TextView) findView(getView(), R.id.big_txt_weather);
		big_txt_speed= (TextView) findView(getView(), R.id.big_txt_speed);
		big_address= (TextView) findView(getView(), R.id.big_address);
		txt_lat = (TextView) findView(getView(), R.id.lat);
		txt_lng = (TextView) findView(getView(), R.id.lng);
		txt_altitude = (TextView) findView(getView(), R.id.altitude);
		txt_top_speed = (TextView) findView(getView(), R.id.speed);
		txt_myycount = (TextView) findView(getView(), R.id.myycount);
		img_myycount = (ImageView) findView(getView(), R.id.img_myycount);
		
		// For a logged-in user, opens the glance-package screen with the user id and the default
		// car's objId, or a null vehicleId when there is no default car. Without a login it only
		// shows a toast.
		img_myycount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(MyApplication.getPref().userId)) {
					UserInfo loginuser = new UserInfo();
					loginuser.userId = MyApplication.getPref().userId;
					if (MyApplication.getDefaultCar()!=null) {
						loginuser.vehicleId = MyApplication.getDefaultCar().objId;
					}else {
						loginuser.vehicleId=null;
					}
					BaseFragment.startVerticalActivity(getActivity(), getString(com.tordalia.roadlens.R.string.isbuymyy),Constants.TYPE_FRAGMENT_GLANCE_PKG, loginuser);
				} else {
					ToastManager.showShort(getActivity(), "请先登录！");
				}
				
			}
		});

		img_back = (ImageView) findView(getView(), R.id.img_back);
		img_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				narrow();
			}
		});
		progressbar = (ProgressBar) findView(getView(), R.id.progressbar);
		ll_head = (LinearLayout) findView(getView(), R.id.ll_head);
		ll_big_other = (LinearLayout) findView(getView(), R.id.ll_big_other);
		ll_hotclick = (LinearLayout) findView(getView(), R.id.ll_hotclick);
		ll_share = (LinearLayout) findView(getView(), R.id.ll_share);
		btn_refresh = (Button) findView(getView(), R.id.refresh);
		// While a recorded hot-location clip plays (isurl), the button only shows a toast.
		// Otherwise it refreshes the glance for mPreVehicle, and does nothing if no vehicle has
		// been chosen.
		btn_refresh.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isurl) {
					ToastManager.showShort(getActivity(), "暂无新视频！");
				} else {
					if (mPreVehicle != null) {
						initGlance(mPreVehicle);
					}
				}
			}
		});
		ll_refresh = (LinearLayout) findView(getView(), R.id.ll_refresh);
		hotclick_listview = (ListView) findView(getView(), R.id.hotclick_list);
		hotclick_listview.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Requesting the count here is asynchronous. The check on the next line still
				// reads the userResource from the last completed request. If no request has
				// completed yet, userResource is null at this point and the lookup goes ahead.
				getMyyCount(false,1);
				if (userResource != null && (TextUtils.isEmpty(userResource.takealookCount) || "0".equals(userResource.takealookCount))) {
					myyProgress();
				}else {
					// The hot location's coordinates are converted from map coordinates to WGS-84,
					// and Double.valueOf throws if either string is not a number. The call has the
					// same shape as findVehicleList, with "500" in the distance slot and 0 and 1
					// after it. The response is handled by the findRoadLensVehicleLocationByPoint
					// branch of uiSuccess.
					msharelocation = (ShareLocation)adapter.queryDataHolder(position).getData();
					GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(new GeoPoint(Double.valueOf(msharelocation.latitude),Double.valueOf(msharelocation.longitude)));
					String param = PackagePostData.findRoadLensVehicleLocationByPoint(fGeo1.lat+"", fGeo1.lng+"", "","500", 0, 1,"1");
					netPost("findRoadLensVehicleLocationByPoint", param, HxcFindServiceVehicleListByPointBean.class,mVehicleStyle != null ? mVehicleStyle.serviceType : null);
				}
			}
		});
		// Shows a progress dialog, then asks for a share URL only when the last glance has a
		// resourceFileId. The dialog is dismissed on every path. Sharing happens only when the
		// returned url is non-empty.
		btn_share = (Button) findView(getView(), R.id.btn_shareurl);
		btn_share.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("获取中");
				progressDialog.show();
				if (!TextUtils.isEmpty(cameraCmd.resourceFileId)) {
					roadLensManager.getShareUrl(cameraCmd.resourceFileId, new RoadlensCmdCallBack() {
						
						@Override
						public void sendSuccess(Object object) {
							progressDialog.dismiss();
							Share share = (Share) object;
							if (!TextUtils.isEmpty(share.url)) {
								Utilities.ShareSDK(getActivity(), "", null, "我瞄到一段超精彩的视频，一起看看吧"+share.url);
							}
							
							
						}
						
						@Override
						public void sendFailture(String msg) {
							progressDialog.dismiss();
							ToastManager.showShort(getActivity(), "很抱歉,该视频已过期");
						}
					},getActivity());
				}else {
					progressDialog.dismiss();
					ToastManager.showShort(getActivity(), "很抱歉,未获取到视频信息");
				}
			}
		});

		// Forwards taps on the container to the video view while the video is visible. A tap on
		// the surrounding area then acts like a tap on the video.
		rlviewvideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
					mVideoView.performClick();
				}
			}
		});

		// Retries only after a failure has tagged mPbloading and a requestId exists. Clearing the
		// tag first means more taps during the retry start nothing until rollFailure tags it
		// again.
		rlVideoViewScan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPbloading != null && mPbloading.getTag() != null && !TextUtils.isEmpty(requestId)) {
					mPbloading.setTag(null);
					rlVideoViewScan.setVisibility(View.VISIBLE);
					tvPbContent.setVisibility(View.VISIBLE);
					mVideoView.setVisibility(View.GONE);
					tvPbContent.setText("正在瞄一眼");
					llVideoClose.setVisibility(View.GONE);
					if (mPreVehicle != null) {
						loadInfo(mPreVehicle);
					}
				}
			}
		});

		// When a video was already prepared, the button shows that video while the refresh runs.
		// Otherwise it shows the loading panel. Either way it refreshes for mPreVehicle.
		mBtnRefreshVideoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isplay) {
					llVideoClose.setVisibility(View.GONE);
					rlVideoViewScan.setVisibility(View.GONE);
					mVideoView.setVisibility(View.VISIBLE);
				} else {
					rlVideoViewScan.setVisibility(View.VISIBLE);
				}
				if (mPreVehicle != null) {
					initGlance(mPreVehicle);
				}
			}
		});

		// Keeps ads whose status and locationBeforeDevicePlay are both "1". An ad with isTimedJob
		// "1" is kept only while the current time lies between jobStartTime and jobEndTime, both
		// inclusive, and both in yyyy-MM-dd HH:mm:ss format. A timed ad whose dates fail to parse
		// is dropped without a message. adEnableList is cleared even when the response is empty,
		// so ads from earlier responses do not survive.
		roadLensManager.getAdRoadLens(MyApplication.getPref().userId,
				new RoadlensCmdCallBack() {

					@Override
					public void sendSuccess(Object object) {
						ArrayList<Ad> adList = (ArrayList<Ad>) object;
						List<Ad> listBean = new ArrayList<Ad>();
						if (adList != null && adList.size() > 0) {
							listBean.clear();
							for (int i = 0; i < adList.size(); i++) {
								if ("1".equals(adList.get(i).status) &&
										"1".equals(adList.get(i).locationBeforeDevicePlay)) {// 状态可用，并且抓拍图片之前播放
									listBean.add(adList.get(i));
								}
							}
						}
						adEnableList.clear();
						if (listBean != null && listBean.size() > 0) {
							for (int i = 0; i < listBean.size(); i++) {
								if ("1".equals(listBean.get(i).isTimedJob)) {
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm:ss");
									Date dateS;
									Date dateE;
									try {
										dateS = sdf.parse(listBean.get(i).jobStartTime);
										dateE = sdf.parse(listBean.get(i).jobEndTime);
										// For example, a timed ad whose jobEndTime is earlier than
										// now fails the second comparison and is not added.
										if (System.currentTimeMillis() >= dateS
												.getTime()
												&& System.currentTimeMillis() <= dateE
												.getTime()) {
											adEnableList.add(listBean.get(i));
										}
									} catch (Exception e) {
									}

								} else {
									adEnableList.add(listBean.get(i));
								}
							}
						} 
					}

					@Override
					public void sendFailture(String msg) {
						ToastManager.showShort(getActivity(), msg);
					}
				}, getActivity());
	}

	/**
	 * Polls the status of one camera task until the task succeeds, fails or uses up TOTALTIME.
	 * Progress values carry the outcome: false means failure, the String "1" means still in
	 * progress, and a TaskStatus means a finished video. mRefresh comes from the first argument:
	 * loadInfo passes false and initGlance passes true.
	 */
	private class BackgroundThread extends
			OptionalExecutorTask<Object, Object, Object> {
		public boolean mFlat = true;
		private boolean mRefresh = false;

		@Override
		protected Object doInBackground(Object... args) {

			// Start of the 60000 ms budget. With 2000 ms sleeps and quick responses, that allows
			// about 30 polls before the task gives up.
			long curTime = System.currentTimeMillis();
			mRefresh = (Boolean) args[0];

			while (mFlat) {
				try {
					if (System.currentTimeMillis() - curTime > TOTALTIME) {
						publishProgress(false);
						break;
					}

					Map<String, String> params = new HashMap<String, String>();
					params.put("requestId", requestId);
					LogManager.logE(RoadlensFragment.class, "requestId===" + requestId);
					// A blocking request made on the task's thread. Any exception, including a
					// response without detail, is only logged, and the loop sleeps and polls again
					// until the budget runs out.
					TaskStatusEntity taskStatusEntity = NetManager.doPost(
							"roadlenDeviceResourceRequestTaskStatus", params,
							TaskStatusEntity.class);
					TaskStatus taskStatus = taskStatusEntity.detail;

					// Statuses "2", "5", "8" and "7" end the loop as a failure. "6" ends it with
					// the finished TaskStatus. "1", "3" and "4" report progress and keep polling.
					// Any other value keeps polling without a report.
					if ("2".equals(taskStatus.status) || "5".equals(taskStatus.status)
							|| "8".equals(taskStatus.status)
							|| "7".equals(taskStatus.status)) {
						publishProgress(false);

						break;
					} else if ("6".equals(taskStatus.status)) {
						publishProgress(taskStatus);

						break;
					} else if ("1".equals(taskStatus.status) || "3".equals(taskStatus.status)
							|| "4".equals(taskStatus.status)) {
						String status = "1";
						publishProgress(status);

					}

				} catch (Exception e) {
					LogManager.logE(RoadlensFragment.class, "check status load failed");
				}

				try {
					// cancel(true) may interrupt this sleep, but the exception is only logged. The
					// loop therefore ends only once mFlat is false, which is why every caller
					// clears that flag.
					Thread.sleep(POLLINGTIME);
				} catch (InterruptedException e) {
					LogManager.logE(RoadlensFragment.class,"sleep failed", e);
				}
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			Object object = values[0];

			// On a first glance a failure calls rollFailure. In refresh mode the same failure only
			// shows a "refresh failed" toast.
			if (object instanceof Boolean) {
				if (mRollCallBack != null && !mRefresh) {
					mRollCallBack.rollFailure();
				}
				if (mRefresh) {
					ToastManager.showShort(rActivity, "刷新失败");
				}

			} else if (object instanceof String) {
				// On a first glance, "still in progress" shows the uploading panel through
				// rollUpload. In refresh mode each such poll shows the "refresh failed" toast
				// again.
				if ("1".equals((String) object)) {
					if (mRollCallBack != null && !mRefresh) {
						mRollCallBack.rollUpload();
					}
					if (mRefresh) {
						ToastManager.showShort(rActivity, "刷新失败");
					}
				}
			} else if (object instanceof TaskStatus) {

				// The file id and play URL are copied into cameraCmd, so the share button and
				// narrow see the new video. Missing values show "--" or "N/A".
				TaskStatus taskStatus = (TaskStatus) object;
				cameraCmd.resourceFileId = taskStatus.resourceFileId;
				cameraCmd.playUrl = taskStatus.playUrl;
				if (!TextUtils.isEmpty(taskStatus.fileTime)) {
					txt_date.setText(taskStatus.fileTime);
				} else {
					txt_date.setText("--");
				}
				if (!TextUtils.isEmpty(taskStatus.posLongitude)) {
					txt_lng.setText(taskStatus.posLongitude);
				} else {
					txt_lng.setText("N/A");
				}
				if (!TextUtils.isEmpty(taskStatus.posLatitude)) {
					txt_lat.setText("," + taskStatus.posLatitude);
				} else {
					txt_lat.setText(",N/A");
				}
				if (!TextUtils.isEmpty(taskStatus.vehicleAltitude)) {
					txt_altitude.setText("," + taskStatus.vehicleAltitude);
				} else {
					txt_altitude.setText(",N/A");
				}
				if (!TextUtils.isEmpty(taskStatus.speed)) {
					txt_speed.setText(taskStatus.speed + "Km/h");
					big_txt_speed.setText(taskStatus.speed + "Km/h");
					txt_top_speed.setText("," + taskStatus.speed);
				} else {
					txt_speed.setText("0Km/h");
					big_txt_speed.setText("0Km/h");
					txt_top_speed.setText(",N/A");
				}

				String playUrl = taskStatus.playUrl;
				if (mRollCallBack != null && !mRefresh) {
					mRollCallBack.rollSuccess();
				}

				// In refresh mode, a URL equal to the one already loaded only shows a "wait a few
				// seconds" toast. Otherwise the new URL is loaded and started, and the glance
				// consumption is queried.
				if (mRefresh && !TextUtils.isEmpty(mPlayUrl)
						&& playUrl.equals(mPlayUrl)) {
					ToastManager.showShort(getActivity(), "瞄一眼视频还未刷新，请再等待几秒");
				} else {
					mPlayUrl = playUrl;
					mVideoView.setVideoURI(Uri.parse(mPlayUrl));
					MobclickAgent.onEvent(getActivity().getBaseContext(), "eventid_miaosucceed", "请求瞄一眼成功次数");
					mVideoView.start();
					roadLensManager.getGlanceConsume(
							MyApplication.getPref().userId,
							taskStatus.resourceFileId,
							new RoadlensCmdCallBack() {

								@Override
								public void sendSuccess(Object object) {
									GlanceConsume consume = (GlanceConsume) object;
									if (consume != null&&!TextUtils.isEmpty(consume.deduction)) {
										// deduction must parse as an integer. A non-zero value
										// broadcasts TYPE_LOOK_COUNT, which onRefresh answers by
										// reloading the count without the purchase dialog.
										int i=Integer.valueOf(consume.deduction);
										if (i!= 0) {
											GenericActivity.sendRefresh(getActivity(),
													 "TYPE_LOOK_COUNT",null);
											ToastManager.showShort(getActivity(), "消耗了"
													+consume.deduction+"次瞄一眼机会");
										}
									}

								}

								@Override
								public void sendFailture(String msg) {

								}
							}, getActivity());
				}

			}

		}

	}

	/**
	 * The three outcomes of a glance on screen. Success shows the video, failure shows a retry
	 * prompt and tags mPbloading, and upload shows the waiting text.
	 */
	interface RollCallBack {
		public void rollFailure();

		public void rollSuccess();

		public void rollUpload();

	}

	/**
	 * A tap on empty map resets the state, so drags show the pin again. It also hides the vehicle
	 * card and the refresh button.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		roadlensState = RoadlensState.NORMAL;
		super.onMapClick(latLng);
		cardvehicle_layout_roadlen.setVisibility(View.GONE);
		if (mBtnRefreshVideoView != null) {
			mBtnRefreshVideoView.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns early when the fragment is no longer added, because both branches touch views and
	 * getActivity.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if (!this.isAdded()) {
			return;
		}

		// The old markers are cleaned before the response is checked. When the new list is empty,
		// the method returns after that cleanup, and marks itself still holds the old vehicles.
		if ("findRoadLensVehicleListByPoint".equals(msg.threadName)) {
			txt_note.setText(mAddress);
			if (!marks.isEmpty()) {
				cleanMark(marks);
				cleanselectMarker();
			}
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			if (bean.detail.serviceVehicleList == null
					|| bean.detail.serviceVehicleList.isEmpty()) {
				return;
			}

			// Recycles every icon bitmap and destroys each marker before the list is cleared, so
			// the bitmaps are freed before the new markers are added.
			for (Markable cm : marks) {
				for (BitmapDescriptor bmpDesc : cm.getMarker().getIcons()) {
					bmpDesc.recycle();
				}
				cm.getMarker().destroy();
			}
			System.gc();
			marks.clear();

			// 加载公众车辆
			String type = (String) msg.object;
			Double gap = 0.001;
			ArrayList<Vehicle> vlist = new ArrayList<Vehicle>();
			for (Iterator<Vehicle> iterator = bean.detail.serviceVehicleList
					.iterator(); iterator.hasNext();) {
				Vehicle item = iterator.next();
				if (!TextUtils.isEmpty(type)) {
					item.setFifterStyle(type);
				}
				// Vehicles whose deviceOnline is not "1" go in first and online ones are appended
				// after them. For example, [A online, B offline, C online] becomes [B, A, C].
				if (!"1".equals(item.deviceOnline)) {
					marks.add(item);
				} else {
					vlist.add(item);
				}
			}
			if (!vlist.isEmpty()) {
				for (Iterator<Vehicle> iterator = vlist.iterator(); iterator.hasNext();) {
					Vehicle item = iterator.next();
					marks.add(item);
				}
			}
			addPoiCollectionNoTitle(marks);
			// 处理点选事件。
			if (selectedPos != null) {
				for (Iterator<Vehicle> iterator = marks.iterator(); iterator.hasNext();) {
					Vehicle v = iterator.next();
					LatLng tempLl = v.position();
					if (tempLl != null && tempLl.equals(selectedPos)) {
						getSelectCar(marks, v);
						OnMyMarkerClick(getClickmark());
						break;
					}
				}

				selectedPos = null;
			}

		}
		// Answers a hot-location tap. With no vehicle found, the location's last recorded clip
		// plays instead. With a vehicle found, the enlarged view shrinks back and that vehicle is
		// selected.
		if ("findRoadLensVehicleLocationByPoint".equals(msg.threadName)) {
			HxcFindServiceVehicleListByPointBean bean = (HxcFindServiceVehicleListByPointBean) msg.responsebean;
			if (bean.detail.serviceVehicleList == null
					|| bean.detail.serviceVehicleList.isEmpty()) {
				final ProgressDialog progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage("获取中");
				progressDialog.show();
				// Uses the locationId of the hot location tapped last. Setting isurl to true stops
				// the refresh button from requesting a live glance while this clip plays.
				roadLensManager.getLocationLastResource(msharelocation.locationId, new RoadlensCmdCallBack() {
					
					@Override
					public void sendSuccess(Object object) {
						progressDialog.dismiss();
						loactionlast = (LocationLast) object;
						mVideoView.pause();
						isurl = true;
						mVideoView.setVideoURI(Uri.parse(loactionlast.playUrl));
						mVideoView.start();
						// The recorded clip's file id replaces the glance's id, so sharing now
						// shares this clip.
						cameraCmd.resourceFileId=loactionlast.resourceFileId;
						big_address.setText(loactionlast.location);
						txt_date.setText(loactionlast.resourceTime);
						if (!TextUtils.isEmpty(loactionlast.speed)) {
							txt_speed.setText(loactionlast.speed + "Km/h");
							big_txt_speed.setText(loactionlast.speed + "Km/h");
							txt_top_speed.setText(","+loactionlast.speed);
						} else {
							txt_speed.setText("0Km/h");
							big_txt_speed.setText("0Km/h");
							txt_top_speed.setText("N/A");
						}
						if (!TextUtils.isEmpty(loactionlast.weather)) {
							txt_weather.setText(loactionlast.weather);
							big_txt_weather.setText(loactionlast.weather);
						} else {
							txt_weather.setText("未知");
							big_txt_weather.setText("未知");
						}
						if (!TextUtils.isEmpty(loactionlast.outsideAirTemp)) {
							txt_thermometer.setText(loactionlast.outsideAirTemp + "℃");
							big_txt_thermometer.setText(loactionlast.outsideAirTemp + "℃");
						} else {
							txt_thermometer.setText("未知");
							big_txt_thermometer.setText("未知");
						}
						if (!TextUtils.isEmpty(loactionlast.posDirection)) {
							// The compass is turned 45 degrees more than the reported direction.
							// For example, "90" rotates it to 135. Float.parseFloat throws if the
							// string is not a number.
							float rotateAngle = 45 + Float.parseFloat(loactionlast.posDirection);
							mIvcompass.setRotation(rotateAngle);
						}
						if (!TextUtils.isEmpty(loactionlast.posLatitude)) {
							txt_lat.setText("," + loactionlast.posLatitude);
						} else {
							txt_lat.setText(",N/A");
						}
						if (!TextUtils.isEmpty(loactionlast.posLongitude)) {
							txt_lng.setText(loactionlast.posLongitude);
						} else {
							txt_lng.setText("N/A");
						}
						if (!TextUtils.isEmpty(loactionlast.vehicleAltitude)) {
							txt_altitude.setText("," + loactionlast.vehicleAltitude);
						} else {
							txt_altitude.setText(",N/A");
						}
					}
					
					@Override
					public void sendFailture(String msg) {
						progressDialog.dismiss();
						ToastManager.showShort(getActivity(), "获取资源失败");
					}
				}, getActivity());
				
				
				return;
			}
			isurl = false;
			// The loop keeps the last vehicle. With the page size of 1 used by the request, that
			// is the only vehicle.
			for (Vehicle v : bean.detail.serviceVehicleList) {
				mvehicle = v;
			}
			// Same shrink steps as narrow, except that no URL is switched back and loactionlast is
			// kept.
			mVideoView.setVolume(0, 0);
			btn_search.setVisibility(View.VISIBLE);
			((VehicleRoadlensMapActivity)getActivity()).getmActionBar().setVisibility(View.VISIBLE);
			int padding = getActivity().getResources().getDimensionPixelOffset((R.dimen.roadlens_padding));
			llviewvideo.setPadding(padding, padding, padding, 0);
			mapView.setVisibility(View.VISIBLE);
			if (progressbar!=null) {
				progressbar.setVisibility(View.GONE);
			}
			ll_head.setVisibility(View.GONE);
			ll_big_other.setVisibility(View.GONE);
			ll_hotclick.setVisibility(View.GONE);
			ll_refresh.setVisibility(View.GONE);
			ll_share.setVisibility(View.GONE);
			hotclick_listview.setVisibility(View.GONE);
			btn_share.setVisibility(View.GONE);
			mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(mVideoSmallWidth,
					mVideoSmallHeight));
			rlviewvideo
					.setLayoutParams(new LinearLayout.LayoutParams(
							screenVideoWidth, screenVideoHeight));
			isZoom = true;
			isZoomStatus = false;
			// The vehicle reports WGS-84, so it is converted to map coordinates before the camera
			// moves to it at zoom 17.
			GeoPoint resGeo = LocationConvert.wgs84ToGcj02(new GeoPoint(mvehicle
	                .getLat(), mvehicle.getLng()));
			LatLng latlng = new LatLng(resGeo.lat, resGeo.lng);
			LogManager.logE(RoadlensFragment.class, mvehicle.getLat() + "-" + mvehicle.getLng());
			aMap.moveCamera(CameraUpdateFactory
					.newCameraPosition(new CameraPosition.Builder().target(
							latlng).zoom(17).build()));
			getSelectCar(marks, mvehicle);
			onMarkerClick(getClickmark());
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	/**
	 * Refreshes both bar heights and the default car, then restarts the timer, which searches
	 * right away because the delay is 0. Playback resumes, and the video surface is kept above the
	 * map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		getBottomBarHeight(rActivity);
		getTopBarHeight(rActivity);
		curCarInfo = MyApplication.getDefaultCar();
		startTask();
		if (mVideoView != null) {
			mVideoView.start();
		}
		if (mVideoView != null) {
			mVideoView.setZOrderOnTop(true);
		}
	}

	/**
	 * getIdentifier returns 0 when the dimension does not exist, and the stored height then stays
	 * unchanged.
	 */
	public void getBottomBarHeight(Activity context) {
		Resources resources = context.getResources();
		int resourceId = resources.getIdentifier("navigation_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			STATUS_BOTTOM_BAR_HEIGHT = resources.getDimensionPixelSize(resourceId);
			LogManager.logE(RoadlensFragment.class, "STATUS_BOTTOM_BAR_HEIGHT"
					+ resources.getDimensionPixelOffset(resourceId));
		}
	}

	/**
	 * Reads status_bar_height from the platform's internal dimension class by reflection. If any
	 * step throws, the trace is printed and STATUS_BAR_HEIGHT keeps its old value, which starts at
	 * 0.
	 */
	public void getTopBarHeight(Activity context) {
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			STATUS_BAR_HEIGHT = context.getResources().getDimensionPixelSize(x);
			LogManager.logE(RoadlensFragment.class, "STATUS_BAR_HEIGHT" + STATUS_BAR_HEIGHT);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Cancels only the timer task and keeps the Timer. The next startTask sees both set and
	 * replaces them. Any list request still running is cancelled, so its result does not arrive
	 * while paused.
	 */
	@Override
	public void onPause() {
		dissmisProgressHUD();

		if (mTimer != null && mTask != null) {
			mTask.cancel();
		}
		cancelNet("findRoadLensVehicleListByPoint");
		super.onPause();
	}

	@Override
	public void onMapLoaded() {
		super.onMapLoaded();
		// A point passed to the constructor is centred, shown with the pin, reverse-geocoded and
		// zoomed to 17.
		if (resPos != null) {
			centerTo(resPos);
			image_pin.setVisibility(View.VISIBLE);
			regeocode(resPos.latitude, resPos.longitude);
			aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		}
		// While the pin is visible (visibility 0 is VISIBLE), each map change makes the point
		// under the pin's bottom centre the new search centre. The geocode result then calls
		// startTask, so dragging the map ends in a search at the pin.
		setOnSurroundingChangedListener(new OnSurroundingChangedListener() {

			@Override
			public void changed(LatLng southwestPos, LatLng northeastPos) {
				if (image_pin.getVisibility()==0) {
					resPos = getViewBottomCenterPosition(image_pin);
					regeocode(resPos.latitude, resPos.longitude);
				}
			}
		});

		// A move of more than 10 pixels on either axis from the touch-down point, in NORMAL state,
		// shows the pin and the "move map" note. In CLICK_CAN_MIAO state a drag changes nothing.
		aMap.setOnMapTouchListener(new OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					eventx = event.getX();
					eventy = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					float xbs = Math.abs(event.getX() - eventx);
					float ybs = Math.abs(event.getY() - eventy);

					if (xbs > 10 || ybs > 10) {
						if (roadlensState == RoadlensState.NORMAL) {
							txt_note.setText(R.string.map_move_note);
							image_pin.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		aMap.setTrafficEnabled(true);
	}

	public void cancelNet() {
		cancelNet("findRoadLensVehicleListByPoint");
	}



	/**
	 * Selects a vehicle. For a logged-in user with a count not known to be empty, it either shows
	 * the offline panel or starts a glance through loadInfo, then installs mRollCallBack and
	 * records the vehicle.
	 */
	@Override
	public void OnMyMarkerClick(Marker marker) {
		roadlensState = RoadlensState.NORMAL;
		isplay = false;
		image_pin.setVisibility(View.GONE);
		// The geocode is asynchronous, so the two labels below first show the previous mAddress.
		// geoListener overwrites both when the address arrives.
		regeocode(marker.getPosition().latitude,
				marker.getPosition().longitude);
		txt_note.setText(mAddress);
		Message msge = new Message();
		msge.what = 1;
		big_address.setText(mAddress);
		isurl = false;
		final Vehicle curVehicle = (Vehicle) marker.getObject();
		// Without a login, only a toast is shown. The card, mRollCallBack and mPreVehicle are left
		// as they were.
		if (TextUtils.isEmpty(MyApplication.getPref().userId)) {
			ToastManager.showShort(getActivity(), "请先登录");
		}else if (userResource!=null&&(TextUtils.isEmpty(userResource.takealookCount)
				|| "0".equals(userResource.takealookCount))) {
			myyProgress();
			cardvehicle_layout_roadlen.setVisibility(View.GONE);
		}else {
			cardvehicle_layout_roadlen.setVisibility(View.VISIBLE);
			// An offline vehicle gets the closed panel. Every loader the manager lists is
			// destroyed, any poll is stopped, and the default ad picture fills the panel.
			if (!"1".equals(curVehicle.deviceOnline)) {
				llVideoClose.setVisibility(View.VISIBLE);
				rlVideoViewScan.setVisibility(View.GONE);
				mBtnRefreshVideoView.setVisibility(View.GONE);
				if (mVideoView != null) {
					mVideoView.setVisibility(View.GONE);
				}
				for (int i : roadLensManager.getAllLoaders()) {
					getActivity().getSupportLoaderManager().destroyLoader(i);
				}
				if (mBackground != null) {
					mBackground.cancel(true);
					mBackground.mFlat = false;
					mBackground = null;
				}
				closeRoadlensLogo.setImageResource(R.drawable.roadlens_ad_def_pic);
				closeRoadlensLogo.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
						, LayoutParams.MATCH_PARENT));
			} else {
				getMyyCount(false,1);
				if (userResource != null && (TextUtils.isEmpty(userResource.takealookCount) || "0".equals(userResource.takealookCount))) {
					myyProgress();
					cardvehicle_layout_roadlen.setVisibility(View.GONE);
				}else {
					try {
						if (mPreVehicle != null) {
							// Selecting the same device again only shows the refresh button. The
							// return skips the mRollCallBack and mPreVehicle updates below.
							if (mPreVehicle.deviceId.equals(curVehicle.deviceId)) {
								mBtnRefreshVideoView.setVisibility(View.VISIBLE);
								ToastManager.showShort(getActivity(), "瞄的是同一辆车");
								return;
							}else {
								mPlayUrl = null;
								if (mBackground != null) {
									mBackground.cancel(true);
									mBackground.mFlat = false;
									mBackground = null;
								}
							}
							
						}
						llVideoClose.setVisibility(View.GONE);
						rlVideoViewScan.setVisibility(View.VISIBLE);
						mVideoView.setVisibility(View.GONE);
						tvPbContent.setText("正在瞄一眼");
						roadlensState = RoadlensState.CLICK_CAN_MIAO;
						mBtnRefreshVideoView.setVisibility(View.GONE);
						if (mVideoView != null) {
							mVideoView.pause();
						}
						mVideoView.setZOrderOnTop(true);
						// A starting surface size until onPrepared computes the fitted size.
						mVideoView.setFixedSize(320, 480);
					
						screenVideoWidth = getActivity().getResources().getDimensionPixelOffset(R.dimen.roadlens_width);
						screenVideoHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.roadlens_height);
						mVideoView.setVolume(0, 0);
						// Fits the clip inside the small container. For example, with a 600x400
						// container and a 640x480 video, multipleX is 0.9375 and the scaled height
						// is 450, which is at least 400. The height is therefore capped at 400,
						// and the width becomes (int)(600*0.8889+0.5) = 533. A 640x360 video
						// scales to a height of 337.5 and gets 600x338.
						mVideoView.setOnPreparedListener(new OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								llVideoClose.setVisibility(View.GONE);
								rlVideoViewScan.setVisibility(View.GONE);
								isplay = true;
								// The clip loops. The consumption query below therefore runs once
								// for each prepared video, not once for each loop.
								mp.setLooping(true);
								int curWidth = 0;
								int curHeight = 0;
	
								float width = mp.getVideoWidth();
								float height = mp.getVideoHeight();
								mVideoWidth=width;
								mVideoHeight=height;
								float x = width;
								float y = height;
								float multipleX = screenVideoWidth / x;
		
								curWidth = screenVideoWidth;
								if (y * multipleX >= screenVideoHeight) {
									// 长边过长，以宽为基准进行裁切
									float multipleY = screenVideoHeight / (y * multipleX);
									curHeight = screenVideoHeight;
									curWidth = (int) (curWidth * multipleY + 0.5f);
								} else {
									curHeight = (int) (y * multipleX + 0.5f);
								}
								mVideoSmallWidth=curWidth;
								mVideoSmallHeight=curHeight;
								roadLensManager.getGlanceConsume(MyApplication.getPref().userId, cameraCmd.resourceFileId, new RoadlensCmdCallBack() {
									
									@Override
									public void sendSuccess(Object object) {
										GlanceConsume consume = (GlanceConsume) object;
										if (consume != null&&!TextUtils.isEmpty(consume.deduction)) {
											int i=Integer.valueOf(consume.deduction);
											if (i!= 0) {
												GenericActivity.sendRefresh(getActivity(),
														 "TYPE_LOOK_COUNT",null);
												ToastManager.showShort(getActivity(), "消耗了"
														+consume.deduction+"次瞄一眼机会");
											}
										}

									}
									
									@Override
									public void sendFailture(String msg) {
										
									}
								}, getActivity());
	
								// While the video is enlarged, the fitted small size is only
								// stored. Applying it would shrink the full-screen view.
								if (!isZoomStatus) {
									mVideoView.setFixedSize(curWidth, curHeight);
									mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(
											curWidth, curHeight));
								}
							}
						});
	
						// Returning true tells MediaPlayer the error was handled, so no completion
						// callback follows. The user sees one alert.
						mVideoView.setOnErrorListener(new OnErrorListener() {
	
							@Override
							public boolean onError(MediaPlayer mp, int what, int extra) {
								DialogManager.showAlertDialog(
										getActivity(),
										R.string.alert_title,
										R.string.dialog_content_name_videoview_no_play,
										new int[] { R.string.alert_ok },
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}, false, true);
								return true;
							}
						});
	
	
						// Enlarges the video only while it is playing in small mode. Sound is
						// turned on, and the map and action bar are hidden.
						mVideoView.setVideoViewClcik(new OnClickListener() {
							@TargetApi(13)
							@Override
							public void onClick(View v) {
								if (mVideoView.isPlaying()&&isZoom) {
									btn_search.setVisibility(View.GONE);
									Display display = getActivity().getWindowManager().getDefaultDisplay();
									Point size = new Point();
									display.getSize(size);
						              
									mVideoView.setVolume(1, 1);
									isurl = false;
									int curWidth = 0;
									int curHeight = 0;
									int mWidth = size.x;
									// For example, on a 1080x1920 display with a 72-pixel status
									// bar, the height limit is 1884. A 640x480 clip then gets
									// multipleX 1.6875 and a height of (int)(810+0.5) = 810, so it
									// fills 1080x810.
									int mHeight = size.y-(STATUS_BAR_HEIGHT/2);
									float x = mVideoWidth;
									float y = mVideoHeight;
									float multipleX = mWidth / x;
	
									curWidth = mWidth;
									if (y * multipleX >= mHeight) {
										// 长边过长，以宽为基准进行裁切
										float multipleY = mHeight / (y * multipleX);
										curHeight = mHeight;
										curWidth = (int) (curWidth * multipleY + 0.5f);
									} else {
										curHeight = (int) (y * multipleX + 0.5f);
									}
	
									llviewvideo.setPadding(0, 0, 0, 0);
									rlviewvideo
											.setLayoutParams(new LinearLayout.LayoutParams(
													size.x, size.y));
									closeRoadlensLogo
											.setLayoutParams(new RelativeLayout.LayoutParams(
													curWidth, curHeight));
									((VehicleRoadlensMapActivity)getActivity()).getmActionBar().setVisibility(View.GONE);
									mapView.setVisibility(View.INVISIBLE);
									progressbar.setVisibility(View.VISIBLE);
									ll_head.setVisibility(View.VISIBLE);
									ll_big_other.setVisibility(View.VISIBLE);
									ll_refresh.setVisibility(View.VISIBLE);
									ll_share.setVisibility(View.VISIBLE);
									btn_share.setVisibility(View.VISIBLE);
									roadLensManager.getShareLocation(new RoadlensCmdCallBack() {
										
										@Override
										public void sendSuccess(Object object) {
											progressbar.setVisibility(View.GONE);
											ll_hotclick.setVisibility(View.VISIBLE);
											hotclick_listview.setVisibility(View.VISIBLE);
											ArrayList<ShareLocation> list = (ArrayList<ShareLocation>) object;
											// At most five hot locations are added, positions 0 to
											// 4, which matches the five row styles in
											// MyDataHolder.
											if (list != null && list.size() >= 0) {
												ArrayList<DataHolder> dataholders = new ArrayList<DataHolder>();
												int i = 0;
												for (ShareLocation shareLocation : list) {
													if (i > 4) {
														break;
													}
													dataholders.add(new MyDataHolder(shareLocation));
													i++;
												}
												adapter = new GenericAdapter(getActivity(), dataholders);
												hotclick_listview.setAdapter(adapter);
												
											} else {
												progressbar.setVisibility(View.GONE);
												ll_hotclick.setVisibility(View.GONE);
												hotclick_listview.setVisibility(View.GONE);
												ToastManager.showShort(getActivity(),
														"未获取到热门点击信息");
											}
										}
										
										@Override
										public void sendFailture(String msg) {
											progressbar.setVisibility(View.GONE);
											ll_hotclick.setVisibility(View.GONE);
											hotclick_listview.setVisibility(View.GONE);
											ToastManager.showShort(getActivity(),
													"未获取到热门点击信息");
										}
									},getActivity());
									
									// The layout rules stack the panels: the details go below the
									// header, the video below the details, and refresh below the
									// video on the right. The hot list sits between refresh and
									// share.
									RelativeLayout.LayoutParams mparams = new RelativeLayout.LayoutParams(curWidth, LayoutParams.WRAP_CONTENT);
									mparams.addRule(RelativeLayout.BELOW, ll_head.getId());
									ll_big_other.setLayoutParams(mparams);
									
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
											curWidth, curHeight);
									params.addRule(RelativeLayout.BELOW, ll_big_other.getId());
									mVideoView.setLayoutParams(params);
									
									RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									llparams.addRule(RelativeLayout.BELOW, mVideoView.getId());
									llparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
									llparams.setMargins(10, 40, 20, 10);
									ll_refresh.setLayoutParams(llparams);
									
									RelativeLayout.LayoutParams listparams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									listparams.addRule(RelativeLayout.BELOW, ll_refresh.getId());
									listparams.addRule(RelativeLayout.ABOVE, ll_share.getId());
									ll_hotclick.setLayoutParams(listparams);
									
									// 浏览视频
									isZoom = false;
									isZoomStatus = true;
	
								}
	
							}
						});
	
						loadInfo(curVehicle);
					}catch (Exception e) {
						LogManager.logE(RoadlensFragment.class, e.getMessage());
					}
				}
			}
				
				
			// Replaced on each such selection. Its methods touch the current views, which
			// onDestroyView does not keep.
			mRollCallBack = new RollCallBack() {

				@Override
				public void rollSuccess() {
					mVideoView.setVisibility(View.VISIBLE);
					mBtnRefreshVideoView.setVisibility(View.VISIBLE);
					mVideoView.setZOrderOnTop(true);
					rlVideoViewScan.setVisibility(View.GONE);
					llVideoClose.setVisibility(View.GONE);
					mPbloading.setTag(null);
				}

				@Override
				public void rollFailure() {
					mVideoView.setVisibility(View.GONE);
					mBtnRefreshVideoView.setVisibility(View.GONE);
					rlVideoViewScan.setVisibility(View.VISIBLE);
					tvPbContent.setVisibility(View.VISIBLE);
					tvPbContent.setText("没瞄到，点击重瞄");
					llVideoClose.setVisibility(View.GONE);
					mPbloading.setTag("1");
				}

				@Override
				public void rollUpload() {
					mVideoView.setVisibility(View.GONE);
					mBtnRefreshVideoView.setVisibility(View.GONE);
					rlVideoViewScan.setVisibility(View.VISIBLE);
					tvPbContent.setVisibility(View.VISIBLE);
					tvPbContent.setText("瞄好了，上传中");
					llVideoClose.setVisibility(View.GONE);
				}
			};
			// Recorded even for an offline vehicle. A later tap on the same device then takes the
			// "same vehicle" path.
			mPreVehicle = curVehicle;

		}
	}

	/**
	 * The first fix becomes the search centre with the pin shown at zoom 17. startTask runs the
	 * first search at once.
	 */
	@Override
	public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
		super.onMyFirstLocationChangeListener(aLocation);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
		image_pin.setVisibility(View.VISIBLE);
		mAddress = aLocation.getAddress();
		txt_note.setText(mAddress);

		resPos = new LatLng(aLocation.getLatitude(),aLocation.getLongitude());
		startTask();
	}

	@Override
	public void onMyLocationChangeListener(AMapLocation aLocation) {
		super.onMyLocationChangeListener(aLocation);
	}

	/**
	 * Cancels any list request still running before a new one is sent, so a late response cannot
	 * overwrite a newer one. Without a search centre, only the "searching" note changes.
	 */
	public void findVehicleList(final String style) {
		// 先取消之前的车辆列表请求
		cancelNet("findRoadLensVehicleListByPoint");
		Message msge = new Message();
		msge.what = 1;
		handler.sendMessage(msge);

		if (resPos != null) {
			GeoPoint fGeo1 = LocationConvert.gcj02ToWgs84(new GeoPoint(resPos.latitude, resPos.longitude));
			if (mVehicleStyle != null) {
				String stype = mVehicleStyle.serviceType;
			}
			String distance = getDistance();
			// Asks for page 0 with 50 vehicles within getDistance of the centre. style goes along
			// as the message object that uiSuccess reads back as the filter type.
			String param = PackagePostData.findRoadLensVehicleListByPoint(fGeo1.lat+"", fGeo1.lng+"", 
					"", distance, 0, 50, "1");
			netPost("findRoadLensVehicleListByPoint", param, HxcFindServiceVehicleListByPointBean.class,style,false);
		}
	}

	public LatLng getCenterPosition(){
		return resPos;
	}
	/**
	 * Asks for the address within radius 200 around the point. The result arrives in geoListener,
	 * and until then the note shows the "addressing" text.
	 */
	private void regeocode(double lat, double lng) {
		LatLonPoint point = new LatLonPoint(lat, lng);
		RegeocodeQuery query = new RegeocodeQuery(point, 200, "autonavi");
		eocoderSearch.getFromLocationAsyn(query);
		txt_note.setText(R.string.encode_addressing);
	}

	/**
	 * Only rCode 1000 with a formatted address updates both labels and calls startTask, which
	 * restarts the timer and searches at once. Any other result leaves the "addressing" note in
	 * place.
	 */
	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress rs = result.getRegeocodeAddress();
					mAddress = rs.getFormatAddress();
					txt_note.setText(mAddress);
					big_address.setText(mAddress);
					startTask();
				} 
			} 

		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};

	/**
	 * rActivity was set in onAttach, so the manager can be fetched here. The count is then loaded
	 * with the purchase dialog shown when it is empty.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (roadLensManager == null) {
			roadLensManager = RoadLensManager.getInstance(rActivity);
		}
		getMyyCount(true,1);
	}

	/**
	 * Stops the poll, the timer task and the Timer. It drops the manager, stops playback and frees
	 * the marker bitmaps. The views these callbacks touch belong to the view being destroyed.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (mBackground != null) {
			mBackground.cancel(true);
			mBackground.mFlat = false;
			mBackground = null;
		}

		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (roadLensManager != null) {
			roadLensManager = null;
		}

		if (mVideoView != null) {
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		
		if (marks != null) {
			for (Markable cm : marks) {
				for (BitmapDescriptor bmpDesc : cm.getMarker().getIcons()) {
					bmpDesc.recycle();
				}
				cm.getMarker().destroy();
			}
			System.gc();
		}
		
		mPreVehicle = null;
		
	}

	@Override
	public void onDestroy() {
		selectedPos = null;
		super.onDestroy();
	}

	TimerTask mTask;
	Timer mTimer;

	/**
	 * Cancels only the timer task. onResume schedules a new one.
	 */
	@Override
	public void onStop() {
		super.onStop();
		stopTask();

		if (mVideoView != null) {
			mVideoView.pause();
		}

	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, and a cancelled Timer accepts no new tasks.
	 * Both are therefore replaced when a task exists. When only the Timer exists, as after
	 * onActivityCreated, that Timer is reused.
	 */
	public void startTask() {
		// 开启定时任务之前，先关闭之前的定时任务
		if (mTimer != null && mTask != null) {// 有任务
			mTask.cancel();
			mTask = null;
			mTimer.cancel();
			mTimer = null;
		}
		mTask = new TimerTask() {
			public void run() {
				Message msg = new Message();
				msg.what = 1000;
				sendHandler.sendMessage(msg);
			}
		};

		if (mTimer == null) {
			mTimer = new Timer(true);
		}
		mTimer.schedule(mTask, 0, Task_Period_Time);

	}

	/**
	 * Keeps the Timer. The next startTask sees the cancelled task and replaces both.
	 */
	public void stopTask() {
		if (mTimer == null || mTask == null) {
			return;
		}
		mTask.cancel();
	}
	
	View cardvehicle_layout;

	public View getCardvehicleLayout() {
		return cardvehicle_layout != null ? cardvehicle_layout : null;
	}

	/**
	 * Starts a first glance with three independent requests: car info fills the weather,
	 * temperature and compass; an ad fills the waiting panel; and a camera command asks for the
	 * video. Status "6" plays at once, a requestId starts polling with refresh off, and anything
	 * else calls rollFailure.
	 */
	private void loadInfo(final Vehicle curVehicle) {

		MobclickAgent.onEvent(rActivity.getBaseContext(), "eventid_miaoclick", "发起瞄一眼请求次数");
		roadLensManager.getCarInfo(curVehicle.deviceId,
				new RoadlensCmdCallBack() {

					@Override
					@TargetApi(11)
					public void sendSuccess(Object object) {

						com.tordalia.roadlens.entity.CarInfo carInfo = (com.tordalia.roadlens.entity.CarInfo) object;
						if (!TextUtils.isEmpty(carInfo.weather)) {
							txt_weather.setText(carInfo.weather);
							big_txt_weather.setText(carInfo.weather);
						} else {
							txt_weather.setText("未知");
							big_txt_weather.setText("未知");
						}
						if (!TextUtils.isEmpty(carInfo.outsideAirTemp)) {
							txt_thermometer.setText(carInfo.outsideAirTemp + "℃");
							big_txt_thermometer.setText(carInfo.outsideAirTemp + "℃");
						} else {
							txt_thermometer.setText("未知");
							big_txt_thermometer.setText("未知");
						}
						if (!TextUtils.isEmpty(carInfo.posDirection)) {
							// Same 45-degree offset as the recorded-clip path.
							float rotateAngle = 45 + Float.parseFloat(carInfo.posDirection);
							mIvcompass.setRotation(rotateAngle);
						}
					}

					@Override
					public void sendFailture(String msg) {
						txt_weather.setText("未知");
						txt_thermometer.setText("未知");
						big_txt_weather.setText("未知");
						big_txt_thermometer.setText("未知");
						ToastManager.showShort(rActivity, "获取车辆其他信息失败");
					}
				}, getActivity());

		displayAd(ivAdvs);
		ivAdvs.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT
				, LayoutParams.MATCH_PARENT));

		roadLensManager.sendCameraCmd(MyApplication.getPref().userId,
				curVehicle.deviceId, cameraType, new RoadlensCmdCallBack() {

					@Override
					public void sendSuccess(Object object) {
						cameraCmd = (CameraCmd) object;
						// The vehicle is recorded only when the command succeeds, in addition to
						// the assignment at the end of OnMyMarkerClick.
						mPreVehicle = curVehicle;

						String status = cameraCmd.status;

						if ("6".equals(status)) {
							mPlayUrl = cameraCmd.playUrl;

							mVideoView.setVideoURI(Uri.parse(mPlayUrl));

							mRollCallBack.rollSuccess();
							mVideoView.start();
							if (!TextUtils.isEmpty(cameraCmd.fileTime)) {
								txt_date.setText(cameraCmd.fileTime);
							} else {
								txt_date.setText("--");
							}
							if (!TextUtils.isEmpty(cameraCmd.posLongitude)) {
								txt_lng.setText(cameraCmd.posLongitude);
							} else {
								txt_lng.setText("N/A");
							}
							if (!TextUtils.isEmpty(cameraCmd.posLatitude)) {
								txt_lat.setText("," + cameraCmd.posLatitude);
							} else {
								txt_lat.setText(",N/A");
							}
							if (!TextUtils.isEmpty(cameraCmd.vehicleAltitude)) {
								txt_altitude.setText("," + cameraCmd.vehicleAltitude);
							} else {
								txt_altitude.setText(",N/A");
							}
							if (!TextUtils.isEmpty(cameraCmd.speed)) {
								txt_speed.setText(cameraCmd.speed + "Km/h");
								big_txt_speed.setText(cameraCmd.speed + "Km/h");
								txt_top_speed.setText("," + cameraCmd.speed);
							} else {
								txt_speed.setText("0Km/h");
								big_txt_speed.setText("0Km/h");
								txt_top_speed.setText(",N/A");
							}
								MobclickAgent.onEvent(rActivity.getBaseContext(), "eventid_miaosucceed","请求瞄一眼成功次数");
						} else if (!TextUtils.isEmpty(cameraCmd.requestId)) {
							requestId = cameraCmd.requestId;
							mBackground = new BackgroundThread();
							mBackground.mFlat = true;
							mBackground.execute(false);
						} else {
							ToastManager.showShort(rActivity, "开启路眼失败");
							mRollCallBack.rollFailure();
						}
					}

					@Override
					public void sendFailture(String msg) {
						ToastManager.showShort(rActivity, msg);
						mRollCallBack.rollFailure();
					}
				}, getActivity());

	
	}
	
	/**
	 * Refreshes the current glance. Any poll is stopped first. The response goes into a local
	 * CameraCmd, so the field used for sharing keeps the earlier ids. Failures here only show a
	 * toast and never call rollFailure.
	 */
	private void initGlance(final Vehicle curVehicle){
		if (mBackground != null) {
			mBackground.cancel(true);
			mBackground.mFlat = false;
			mBackground = null;
		}
		ToastManager.showShort(rActivity, "正在获取刷新数据...");
		roadLensManager.sendCameraCmd(MyApplication.getPref().userId,
				curVehicle.deviceId, cameraType, new RoadlensCmdCallBack() {
					
					@Override
					public void sendSuccess(Object object) {
						CameraCmd cameraCmd = (CameraCmd) object;
						
						String status = cameraCmd.status;

						if ("6".equals(status)) {
							// An unchanged URL means no new clip yet, so the current playback goes
							// on.
							if (cameraCmd.playUrl.equals(mPlayUrl)) {
								ToastManager.showShort(rActivity, "瞄一眼视频还未刷新，请再等待几秒");
							}else {
								mPlayUrl = cameraCmd.playUrl;
								mVideoView.setVideoURI(Uri.parse(mPlayUrl));

								mRollCallBack.rollSuccess();
								mVideoView.start();
								roadLensManager.getGlanceConsume(MyApplication.getPref().userId, cameraCmd.resourceFileId, new RoadlensCmdCallBack() {
									
									@Override
									public void sendSuccess(Object object) {
										GlanceConsume consume = (GlanceConsume) object;
										if (consume != null&&!TextUtils.isEmpty(consume.deduction)) {
											int i=Integer.valueOf(consume.deduction);
											if (i!= 0) {
												GenericActivity.sendRefresh(getActivity(),
														 "TYPE_LOOK_COUNT",null);
												ToastManager.showShort(getActivity(), "消耗了"
														+consume.deduction+"次瞄一眼机会");
											}

										}

									} 
									
									@Override
									public void sendFailture(String msg) {
										
									}
								}, getActivity());
								
								MobclickAgent.onEvent(rActivity.getBaseContext(), "eventid_miaosucceed","请求瞄一眼成功次数");
							}
							
						} else if (!TextUtils.isEmpty(cameraCmd.requestId)) {
							requestId = cameraCmd.requestId;
							mBackground = new BackgroundThread();
							mBackground.mFlat = true;
							mBackground.execute(true);
						} else {
							ToastManager.showShort(rActivity, "刷新瞄一眼失败");
						}
					}
					
					@Override
					public void sendFailture(String msg) {
						ToastManager.showShort(rActivity, "刷新瞄一眼失败");
					}
				}, getActivity());
	}

	/**
	 * Records the car chosen from the action bar. This does not trigger a new search.
	 */
	@Override
	public void actionCarItem(CarInfo car) {
		LogManager.logE(RoadlensFragment.class, car.lpno);
		curCarInfo = car;
		isFirstCall = true;
	}
	
	/**
	 * bool decides whether an empty or "0" count opens the purchase dialog. i of 0 dismisses the
	 * progress dialog at once, so the count reloads without a visible dialog. Any other i keeps
	 * the dialog until the response. A failed request shows a dash and a toast.
	 */
	public void getMyyCount(final boolean bool,int i){
		final ProgressDialog pDialog = new ProgressDialog(getActivity());
		pDialog.setMessage("获取瞄一眼次数");
		pDialog.show();
		if (i==0) {
			pDialog.dismiss();
		}
		roadLensManager.getUserResource(MyApplication.getPref().userId, new RoadlensCmdCallBack() {

					@Override
					public void sendSuccess(Object object) {
						pDialog.dismiss();
						userResource = (UserResource) object;
						if (TextUtils.isEmpty(userResource.takealookCount) || "0".equals(userResource.takealookCount)) {
							if (bool) {
								myyProgress();
							}
							txt_myycount.setText(userResource.takealookCount+"次");
						}else {
							txt_myycount.setText(userResource.takealookCount+"次");
						}
					}

					@Override
					public void sendFailture(String msg) {
						pDialog.dismiss();
						txt_myycount.setText(" — ");
						ToastManager.showShort(getActivity(), "获取当前瞄一眼次数失败！请重新点击获取！");
						
					}
				},getActivity());
	}
	/**
	 * Purchase dialogs shown so far. Each new dialog dismisses the earlier ones first, so at most
	 * one stays on screen.
	 */
	private ArrayList<Dialog> mDialogs = new ArrayList<Dialog>();
	public void myyProgress() {
		if (mDialogs.size() > 0  && mDialogs != null) {
			for (Dialog oldDialog : mDialogs) {
				oldDialog.dismiss();
			}
		}
		Dialog dialog = DialogManager.showAlertDialog(getActivity(), com.tordalia.roadlens.R.string.myy_remind, com.tordalia.roadlens.R.string.myy_context,
				new int[] { com.tordalia.roadlens.R.string.myy_ok, com.tordalia.oxygen.R.string.cancel }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							// Buy and cancel.
							case DialogInterface.BUTTON_POSITIVE:
								if (!TextUtils.isEmpty(MyApplication.getPref().userId)) {
									UserInfo loginuser = new UserInfo();
									loginuser.userId = MyApplication.getPref().userId;
									if (MyApplication.getDefaultCar() != null) {
										loginuser.vehicleId = MyApplication.getDefaultCar().objId;
									} else {
										loginuser.vehicleId = null;
									}
									BaseFragment.startVerticalActivity(getActivity(), getString(com.tordalia.roadlens.R.string.isbuymyy),
											Constants.TYPE_FRAGMENT_GLANCE_PKG, loginuser);
								} else {
									ToastManager.showShort(getActivity(), "请先登录！");
								}
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.dismiss();
								break;
						}
					}
				}, true, false);
		mDialogs.add(dialog);
		
	}
	
	/**
	 * Leaves full screen. When a recorded hot-location clip replaced the glance, the glance URL is
	 * loaded again. The small sizes from onPrepared and OnMyMarkerClick are restored, and the clip
	 * state is cleared.
	 */
	public void narrow(){
		
		if (loactionlast!=null&&cameraCmd!=null&&!TextUtils.isEmpty(loactionlast.playUrl)&&!TextUtils.isEmpty(cameraCmd.playUrl)
				&&!loactionlast.playUrl.equals(cameraCmd.playUrl)) {
			mVideoView.pause();
			mVideoView.setVideoURI(Uri.parse(cameraCmd.playUrl));
			mVideoView.start();
		}
		mVideoView.setVolume(0, 0);
		((VehicleRoadlensMapActivity)getActivity()).getmActionBar().setVisibility(View.VISIBLE);
		btn_search.setVisibility(View.VISIBLE);
		int padding = getActivity().getResources().getDimensionPixelOffset((R.dimen.roadlens_padding));
		llviewvideo.setPadding(padding, padding, padding, 0);
		mapView.setVisibility(View.VISIBLE);
		ll_head.setVisibility(View.GONE);
		ll_big_other.setVisibility(View.GONE);
		ll_hotclick.setVisibility(View.GONE);
		ll_share.setVisibility(View.GONE);
		ll_refresh.setVisibility(View.GONE);
		hotclick_listview.setVisibility(View.GONE);
		if (progressbar!=null) {
			progressbar.setVisibility(View.GONE);
		}
		mVideoView.setLayoutParams(new RelativeLayout.LayoutParams(mVideoSmallWidth,
				mVideoSmallHeight));
		rlviewvideo
				.setLayoutParams(new LinearLayout.LayoutParams(
						screenVideoWidth, screenVideoHeight));
		isZoom = true;
		isZoomStatus = false;
		loactionlast=null;
	}
	/**
	 * TYPE_CHANGE_MYY reloads the count with the visible dialog and the zero-count prompt.
	 * TYPE_LOOK_COUNT, sent after a glance consumed a count, reloads it silently.
	 */
	@Override
    protected void onRefresh(String refreshType, Bundle bundle) {
        super.onRefresh(refreshType, bundle);
        if (refreshType.equals("TYPE_CHANGE_MYY")) {
        	getMyyCount(true,1);
        }else if(refreshType.equals("TYPE_LOOK_COUNT")){
        	getMyyCount(false,0);
        }
    }

    /**
     * The refresh types this fragment subscribes to, matched by onRefresh.
     */
    @Override
    protected String[] getRefreshTypes() {
        return new String[] { "TYPE_CHANGE_MYY" ,"TYPE_LOOK_COUNT"};
    }

	/**
	 * Picks the ad for the waiting panel. The first enabled timed ad wins, then the first with
	 * playType "0", and otherwise a random entry. For example, with three ads of neither kind, the
	 * index is the floor of Math.random()*3, which is 0, 1 or 2. With no enabled ads, adBean keeps
	 * the ad picked last time.
	 */
	private void displayAd(ImageView imageView) {
		boolean isAllEnable = false;
		boolean isTime = false;
		if (adEnableList != null && adEnableList.size() > 0) {
			for (int i = 0; i < adEnableList.size(); i++) {
				if ("1".equals(adEnableList.get(i).isTimedJob)) {
					adBean = adEnableList.get(i);
					isTime = true;
					isAllEnable = true;
					break;
				}
			}
			if (!isTime) {
				for (int i = 0; i < adEnableList.size(); i++) {
					if ("0".equals(adEnableList.get(i).playType)) {
						adBean = adEnableList.get(i);
						isAllEnable = true;
						break;
					}
				}
			}
		}
		if (!isAllEnable && adEnableList != null && adEnableList.size() > 0) {
			int index = (int) (Math.random() * adEnableList.size());
			adBean = adEnableList.get(index);
		}

		if (adBean != null && !TextUtils.isEmpty(adBean.picUrl)) {
			ImageLoader.getInstance().displayImage(
					adBean.picUrl, imageView,
					defalutAdOption);
		} else {
			// Without an ad or picture URL, an empty URI is passed together with the ad options.
			ImageLoader.getInstance().displayImage(
					"", imageView,
					defalutAdOption);
		}
	}
	/**
	 * Display options used by displayAd, with the default ad picture given for both placeholders.
	 */
	DisplayImageOptions defalutAdOption = ImageLoaderFactory.getImageOptions(R.drawable.roadlens_ad_def_pic, R.drawable.roadlens_ad_def_pic);
	/**
	 * Ads that are enabled now, rebuilt by the ad request in onActivityCreated and read by
	 * displayAd.
	 */
	List<Ad> adEnableList = new ArrayList<Ad>();
	/**
	 * Row for the hot-location list. Positions 0 to 2 show image badges, and positions 3 and 4
	 * show the numbers 4 and 5. The divider is hidden after position 4. The ViewHolder stores the
	 * views in the order onUpdateView reads them back by index.
	 */
	public class MyDataHolder extends DataHolder {

		public MyDataHolder(Object data) {
			super(data);
		}

		/**
		 * Builds a new row and applies the style for its position. Positions above 4 get no
		 * styling, and the list never holds more than five rows.
		 */
		@Override
		public View onCreateView(Context context, int position, Object obj) {
			final ShareLocation share = (ShareLocation) obj;
			
			final View view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_hotclick_top, null);
			ImageView image_title = (ImageView)view.findViewById(R.id.img_title);
			TextView txt_address = (TextView)view.findViewById(R.id.txt_address);
			TextView txt_count = (TextView)view.findViewById(R.id.count);
			TextView txt_title = (TextView)view.findViewById(R.id.txt_title);
			View line = view.findViewById(R.id.line);
			if (position==0) {
				image_title.setBackgroundResource(R.drawable.myytitle1);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}			
			if (position==1) {
				image_title.setBackgroundResource(R.drawable.myytitle2);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if (position==2) {
				image_title.setBackgroundResource(R.drawable.myytitle3);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if (position==3) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(position+1+"");
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			if (position==4) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(position+1+"");
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}
			txt_address.setText(share.location);
			txt_count.setText(share.clickCount);
			ViewHolder viewholder = new ViewHolder(image_title,txt_address,txt_count,txt_title,line);
			view.setTag(viewholder);
			return view;
		}


		/**
		 * Restyles a reused row. The views come back from the ViewHolder by index 0 to 4, in the
		 * order onCreateView stored them.
		 */
		@Override
		public void onUpdateView(Context context, int position, View view, Object obj) {
            final ShareLocation share = (ShareLocation) obj;
            ViewHolder viewHolder = (ViewHolder) view.getTag();

            View[] params=viewHolder.getParams();
            ImageView image_title = (ImageView)params[0];
    		TextView txt_address = (TextView)params[1];
    		TextView txt_count = (TextView)params[2];
    		TextView txt_title = (TextView)params[3];
    		View line = params[4];
    		if (position==0) {
				image_title.setBackgroundResource(R.drawable.myytitle1);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}			
			if (position==1) {
				image_title.setBackgroundResource(R.drawable.myytitle2);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if (position==2) {
				image_title.setBackgroundResource(R.drawable.myytitle3);
				image_title.setVisibility(View.VISIBLE);
				txt_title.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
			}
			if (position==3) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(position+1+"");
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
			}
			if (position==4) {
				image_title.setVisibility(View.GONE);
				txt_title.setText(position+1+"");
				txt_title.setVisibility(View.VISIBLE);
				line.setVisibility(View.GONE);
			}
            txt_address.setText(share.location);
            txt_count.setText(share.clickCount);
		}
	}
}
