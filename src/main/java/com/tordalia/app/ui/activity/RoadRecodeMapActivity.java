/*
 * Shows one recorded drive on an AMap map. onCreate reads a JSON trip record from the
 * application's transfer store under "json", fills the summary views and builds the route in
 * markLayer, keeping the time of the first and last point. Those two times bound the
 * vehicleBehaviorDetail request. Its reply, handled in uiSuccess, fills the harsh-driving counts
 * and puts one marker per event into pointMarkLayer, which the toggle button shows or clears.
 * Sharing posts a request; the returned URL goes into text sent with a map screenshot merged onto
 * a background bitmap.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolygonOptions;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.Constants;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBehaviorDetailBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseAMapActivity;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 行驶记录地图
 */
public class RoadRecodeMapActivity extends BaseAMapActivity {

	/**
	 * Trip id from the intent extra, sent only with the share request; the behavior request uses
	 * the default car's id instead.
	 */
	String objId;
	/**
	 * Time string of the first path point; it stays null until parsing reaches a point, and
	 * vehicleBehaviorDetail does nothing while it or endTime is null or empty.
	 */
	String startTime = null;
	String endTime = null;

	TextView tv_drivingAveScore;
	TextView txt_oilcount, txt_roadmile, txt_ave_time, txt_ave_speed, txt_avgoil, txt_referenceoil;

	TextView accelerationText, decelerationText, brakesText, turningText;//急加速，急减速，急刹车，急转向
	Button hurryBtn;
	/**
	 * Sum of the four event counts from the behavior reply; 0 until that reply arrives, and the
	 * toggle button refuses to show markers while it is 0.
	 */
	double timeCounts;
	/**
	 * True while the event markers are on screen through the toggle button.
	 */
	boolean isChick;
	private String totalFuelAge;
	private String totalMileAge;
	/**
	 * Route path built from the trip's point data; its first and last points are the start and end
	 * markers that getInfoWindow treats specially.
	 */
	MarkLayer markLayer = new MarkLayer();
	/**
	 * Event markers from the behavior reply, keyed "sosusercar" plus their index.
	 */
	MarkLayer pointMarkLayer = new MarkLayer();
	private String duration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roadrecodemap);
		initMap();

		objId = getIntent().getStringExtra("objId");

		setTitles(com.tordalia.oxygen.R.string.vehicle_trace);
		setRightBtn(com.tordalia.oxygen.R.string.share, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//分享接口
				getTrackShare(MyApplication.getPref().userId, objId);
			}
		});
		tv_drivingAveScore = (TextView) findViewById(R.id.tv_drivingAveScore);
		txt_oilcount = (TextView) findViewById(R.id.txt_oilcount);
		txt_roadmile = (TextView) findViewById(R.id.txt_roadmile);
		txt_ave_time = (TextView) findViewById(R.id.txt_ave_time);
		txt_ave_speed = (TextView) findViewById(R.id.txt_ave_speed);
		txt_avgoil = (TextView) findViewById(R.id.txt_avgoil);
		txt_referenceoil = (TextView) findViewById(R.id.txt_referenceoil);

		accelerationText = (TextView) findViewById(R.id.accelerationText);
		decelerationText = (TextView) findViewById(R.id.decelerationText);
		brakesText = (TextView) findViewById(R.id.brakesText);
		turningText = (TextView) findViewById(R.id.turningText);
		hurryBtn = (Button) findViewById(R.id.hurryBtn);

		hurryBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Three cases: markers off and no events shows a toast and stays off; markers off
				// with events draws them; markers on clears them.
				if (!isChick) {
					if (timeCounts == 0) {
						hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_disable);
						showToast(getString(com.tordalia.oxygen.R.string.roadrecodemapactivity_hurrybtn_msg));
						isChick = false;
					} else {
						addTimePoi(pointMarkLayer);
						hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_activated);
						isChick = true;
					}
				} else {
					clearMarkLayer(pointMarkLayer);
					hurryBtn.setBackgroundResource(R.drawable.cxz_mycar_menu_habit_disable);
					isChick = false;
				}
			}
		});

		String json = (String) MyApplication.getFromTransfer("json");
		JSONObject r, detail;

		// One catch covers the whole parse, so a failure keeps whatever views and path points were
		// set before it, and the times may stay null.
		try {
			r = new JSONObject(json);
			detail = r.getJSONObject("detail");

			totalFuelAge = detail.getString("totalFuelAge");
			txt_oilcount.setText(totalFuelAge);

			totalMileAge = detail.getString("totalMileAge");
			txt_roadmile.setText(totalMileAge);

			duration = detail.getString("duration");
			txt_ave_time.setText(duration);

			final String averageSpeed = detail.getString("averageSpeed");
			txt_ave_speed.setText(averageSpeed);

			final String averageFuel = detail.getString("averageFuel");
			txt_avgoil.setText(averageFuel);

			final String fuelCost = detail.getString("fuelCost");
			txt_referenceoil.setText(fuelCost);

			// Each element is an array holding longitude at index 0, latitude at 1, speed at 2 and
			// the time string at 7.
			JSONArray content_list = detail.getJSONArray("pointdata");

			int count = content_list.length();

			for (int i = 0; i < count; i++) {
				JSONArray content_array = content_list.getJSONArray(i);

				double longitude = content_array.getDouble(0);
				double latitude = content_array.getDouble(1);
				double speed = content_array.getDouble(2);

				content_array.getInt(3);
				content_array.getInt(4);
				String time = content_array.getString(7);
				// With a single point, both checks hit on the same pass, so startTime and endTime
				// are equal.
				if (i == 0) {
					startTime = time;
				}
				if (i == count - 1) {
					endTime = time;
				}

				// PathPoint takes latitude first, the reverse of the array order.
				MarkLayer.PathPoint tp = new MarkLayer.PathPoint(latitude, longitude, speed);
				markLayer.addPath(tp);
			}
			markLayer.setStartTime(startTime);
			markLayer.setEndTime(endTime);

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Without a default car the id is empty, but the request is still sent if both times were
		// parsed.
		String carId = "";
		if (MyApplication.getDefaultCar()!=null) {
			carId = MyApplication.getDefaultCar().objId;
		}
		vehicleBehaviorDetail(carId);
	}

	@Override
	public void onMapLoaded() {
		// Covers 50 degrees in each direction around CHINA_CENTER with a black fill at alpha 0x33
		// of 0xFF, about 20%, before fitting the camera to the route and drawing it.
		List<LatLng> exceptionRect = createRectangle(Constants.CHINA_CENTER, 50.0, 50.0);
		aMap.addPolygon(new PolygonOptions().addAll(exceptionRect).fillColor(Color.parseColor("#33000000"))
				.strokeWidth(0));

		adjustMapBy(markLayer);
		printMarkLayer(markLayer);

	}

	/**
	 * 查询车辆急刹车等的信息
	 * 
	 * @param objId
	 *            车辆Id
	 */
	public void vehicleBehaviorDetail(String objId) {
		if (startTime == null || startTime.equals("") || endTime == null || endTime.equals("")) {
			return;
		}
		showProgressHUD("", "vehicleBehaviorDetail");
		String message = PackagePostData.vehicleBehaviorDetail(objId, startTime, endTime);
		// The reply returns to uiSuccess under the thread name "vehicleBehaviorDetail" and is
		// parsed into VehicleBehaviorDetailBean.
		netPost("vehicleBehaviorDetail", message, VehicleBehaviorDetailBean.class);
	}

	/**
	 * 分享行驶轨迹
	 * 
	 * @param userId
	 * @param objId
	 */
	public void getTrackShare(String userId, String objId) {
		showProgressHUD("", "shareTrack");
		String message = PackagePostData.getShareTrack(userId, objId, startTime, endTime);
		// With no bean class, the reply is read from msg.results as raw JSON in uiSuccess.
		netPost("shareTrack", message, null);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("shareTrack".equals(msg.threadName)) {
			String msgString = "";
			try {
				JSONObject r = new JSONObject(msg.results);
				JSONObject detail = r.getJSONObject("detail");
				// If the reply has no "url", msgString stays empty and sharing still goes ahead
				// without a link.
				msgString = detail.getString("url");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			String title = getString(com.tordalia.oxygen.R.string.roadrecodemapactivity_title);
			// Joins four string resources with duration, mileage, fuel and URL; a field left null
			// by a failed parse appears as the text "null".
			String content = getString(com.tordalia.oxygen.R.string.roadrecodemapactivity_content1) + duration
					+ getString(com.tordalia.oxygen.R.string.roadrecodemapactivity_content2) + totalMileAge
					+ getString(com.tordalia.oxygen.R.string.roadrecodemapactivity_content3) + totalFuelAge
					+ getString(com.tordalia.oxygen.R.string.roadrecodemapactivity_content4) + msgString;
			share(title, content);
		} else if ("vehicleBehaviorDetail".equals(msg.threadName)) {
			VehicleBehaviorDetailBean bean = (VehicleBehaviorDetailBean) msg.responsebean;
			accelerationText.setText(bean.detail.hAccelerateTimes);
			decelerationText.setText(bean.detail.hDecelerateTimes);
			brakesText.setText(bean.detail.hBrakeTimes);
			turningText.setText(bean.detail.hSwerveTimes);
			tv_drivingAveScore.setText(bean.detail.drivingAveScore+"分");
			
			// Each count is parsed with 0 as the fallback, so for counts 2, 0, 1, 3 the total is
			// 6.
			timeCounts = Utils.parseStrToDouble(bean.detail.hAccelerateTimes, 0)
					+ Utils.parseStrToDouble(bean.detail.hDecelerateTimes, 0)
					+ Utils.parseStrToDouble(bean.detail.hBrakeTimes, 0)
					+ Utils.parseStrToDouble(bean.detail.hSwerveTimes, 0);

			// Gives each marker a distinct key, sosusercar0, sosusercar1 and so on; without it
			// every event would share one key.
			int count = 0;

			for (VehicleBehaviorDetailBean.VehicleBehaviorDetail vehicle : bean.detail.dataList) {

				// Type "1" and any unknown type both get the speed-up icon.
				int bitmap = R.drawable.cxz_mycar_map_icon_speed_up;
				if (vehicle.behaviorType.equals("1")) {
					bitmap = R.drawable.cxz_mycar_map_icon_speed_up;
				} else if (vehicle.behaviorType.equals("2")) {
					bitmap = R.drawable.cxz_mycar_map_icon_decelerate;
				} else if (vehicle.behaviorType.equals("3")) {
					bitmap = R.drawable.cxz_mycar_map_icon_turn_around;
				} else if (vehicle.behaviorType.equals("4")) {
					bitmap = R.drawable.cxz_mycar_map_icon_brake;
				}

				String startTimed = "";

				// "hh" is a 12-hour field, so "2023-01-01 14:05:09" is shown as "02:05:09" with no
				// AM/PM marker; a parse failure leaves the label empty but still adds the marker.
				SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					startTimed = sdf.format(format.parse(vehicle.startTime));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				Mark userMark = Mark.create(bitmap, vehicle.startLatitude, vehicle.startLongitude, startTimed);

				// Markers are only stored here; they reach the map when the toggle button passes
				// this layer to addTimePoi.
				pointMarkLayer.addPoi("sosusercar" + count, userMark);

				count++;
			}
		}
	}

	/**
	 * 显示分享的话题
	 * @param title 标题
	 * @param content 内容
	 */
	public void share(final String title,final String content) {
		// The PNG is named by the current time in the cache directory, and Locale.US keeps the
		// digits ASCII.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
		final String fname = AndroidUtils.getCacheDirectory(this) + sdf.format(new Date()) + ".png";
		// The screenshot arrives later in this listener, so the file is written and shared only
		// once the map has rendered.
		AMap.OnMapScreenShotListener list = new AMap.OnMapScreenShotListener() {

			@Override
			public void onMapScreenShot(Bitmap bm) {
				Bitmap bm2 = AndroidUtils.getBackground(RoadRecodeMapActivity.this);
				// Merges the activity background with the map capture; if the result is null
				// nothing is written, yet the share still gets the file path.
				bm = AndroidUtils.combineBitmap(bm2, bm, RoadRecodeMapActivity.this);
				if (null != bm) {
					try {
						FileOutputStream fos = new FileOutputStream(fname);
						try {
							// PNG is lossless, so the quality value 100 has no effect on the
							// output.
							bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
						} finally {
							// Closes the stream even when compress throws.
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					System.out.println("bitmap is NULL!");
				}

				File file = new File(fname);
				AndroidUtils.ShareSDK(RoadRecodeMapActivity.this, title, file,title+content);
			}

			@Override
			public void onMapScreenShot(Bitmap bitmap, int status) {

			}
		};
		getAMap().getMapScreenShot(list);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Centers the camera on the tapped marker at MAPZOOM before the base class handles the
		// click.
		changeCamera(marker.getPosition().latitude, marker.getPosition().longitude, MyApplication.MAPZOOM);

		return super.onMarkerClick(marker);
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		// Only markers that are neither the start nor the end of the path get a time window
		if ((markLayer.getPathLayer().get(0).getLat() != marker.getPosition().latitude
				|| markLayer.getPathLayer().get(0).getLng() != marker.getPosition().longitude)
				&& (markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1).getLat() != marker.getPosition().latitude
				|| markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1).getLng() != marker.getPosition().longitude)) {
			// Matching uses exact double equality against the first and last path points; any
			// other marker's time label is looked up in pointMarkLayer.
			view = getLayoutInflater().inflate(R.layout.time_marker, null);
			TextView titleView = (TextView) view.findViewById(com.tordalia.roadlens.R.id.title);
			titleView.setText(getPOIFromLayer(pointMarkLayer, marker).getTime());
		}
		return view;
	}

	/**
	 * Corners run south-west, south-east, north-east, north-west; for a center of (30, 110) with
	 * halves of 50, latitude spans -20 to 80 and longitude 60 to 160.
	 */
	private List<LatLng> createRectangle(LatLng center, double halfWidth, double halfHeight) {
		return Arrays.asList(new LatLng(center.latitude - halfHeight, center.longitude - halfWidth), new LatLng(
				center.latitude - halfHeight, center.longitude + halfWidth), new LatLng(center.latitude + halfHeight,
				center.longitude + halfWidth), new LatLng(center.latitude + halfHeight, center.longitude - halfWidth));
	}

}
