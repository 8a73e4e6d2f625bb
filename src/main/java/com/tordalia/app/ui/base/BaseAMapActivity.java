/*
 * Hosts an AMap map fragment, keeps the user's position current through an AMap location client,
 * and draws marker layers, speed-coloured paths and camera moves for subclasses. initMap must run
 * first: it binds the map, registers this class as the map's load, info-window and marker-click
 * listener, and starts location updates. onResume and onPause then restart and stop updates, and
 * onDestroy releases the client. Each location fix updates myPos, which the camera helpers and the
 * first navigation dialog read. Navigation either asks the server to convert coordinates, finished
 * in uiSuccess, or launches the Baidu navigation SDK directly.
 */
package com.tordalia.app.ui.base;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.event.BNRoutePlanListener;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.activity.NavigationReceiveActivity;
import com.tordalia.oxygen.util.Logs;
import com.tordalia.oxygen.widget.OFAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseAMapActivity extends BaseActivtiy implements AMapLocationListener, AMap.OnMapLoadedListener, AMap.InfoWindowAdapter,
		AMap.OnMarkerClickListener {

	/**
	 * Stays null until initMap, and every drawing and camera method dereferences it, so they all
	 * need initMap to have run.
	 */
	public AMap aMap;
	public String authinfo;
	public UiSettings mUiSettings;
	/**
	 * When true, the next valid fix centres the camera at MyApplication.MAPZOOM and clears the
	 * flag, so each setting causes one recentre only.
	 */
	private boolean initMyPos;
	/**
	 * Last valid fix; null until the first one arrives, which changeCameraToMyPosition and
	 * showBaiDduNavi(lat, lng) check.
	 */
	private LatLng myPos;
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;

	/**
	 * Last polyline drawn by printMarkLayer or printPath; addPath extends it and clearPath removes
	 * it.
	 */
	private Polyline path;
	/**
	 * All speed-coloured segments from printMarkLayer, so clearPath can remove them together.
	 */
	private List<Polyline> pathSegments = new ArrayList<Polyline>();
	/**
	 * Held so that a redraw removes the previous start marker before adding a new one; pathEnd
	 * works the same way.
	 */
	private Marker pathStart;
	private Marker pathEnd;
	private String desc;
	/**
	 * Selects animateCamera over moveCamera in changeCamera(CameraUpdate, callback).
	 */
	private boolean animated;
	private Handler mapHandler = new Handler();

	/**
	 * The fragment is looked up only if aMap is still null, so a subclass may assign aMap first.
	 * Each call creates a new location client on the application context and starts it.
	 */
	protected void initMap() {
		if (aMap == null) {
			aMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		}
		mUiSettings = aMap.getUiSettings();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMarkerClickListener(this);
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationClient.setLocationListener(this);
		startLocation();
	}

	public boolean isInitMyPos() {
		return initMyPos;
	}

	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public boolean isAnimated() {
		return animated;
	}

	/**
	 * 设置是否启用动画，默认为false
	 * 
	 * @param animated
	 */
	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	protected AMap getAMap() {
		return aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	protected String getDesc() {
		return desc;
	}

	@Override
	public void onLocationChanged(AMapLocation aLoc) {
		// Null fixes or fixes with a non-zero error code are dropped, leaving myPos and desc
		// unchanged.
		if (aLoc == null || aLoc.getErrorCode() != 0) {
			return;
		}
		desc = aLoc.getExtras().getString("desc");
		myPos = new LatLng(aLoc.getLatitude(), aLoc.getLongitude());
		// Must precede setPosition, because addMyLocationOverLay creates mLocationMarker on the
		// first fix.
		addMyLocationOverLay();
		mLocationMarker.setPosition(myPos);
		if (initMyPos) {
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
			initMyPos = false;
		}
	}

	/**
	 * Keeps the current zoom and moves only the target; before the first fix it does nothing.
	 */
	public void changeCameraToMyPosition() {
		if (myPos != null) {
			float zoom = aMap.getCameraPosition().zoom;
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(zoom).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
		}
	}

	/**
	 * Fits the camera to a layer's marks and path points using the mapbounds_padding dimension.
	 * With an empty layer and no path points, needAdjust stays false and the camera is untouched.
	 */
	public void adjustMapBy(final MarkLayer markLayer) {
		final LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean needAdjust = false;
		if (!markLayer.getMap().isEmpty()) {
			// A single mark is centred at MAPZOOM and the method returns without looking at path
			// points; the loop only fetches that one value.
			if (markLayer.getMap().size() == 1) {
				for (Mark mark : markLayer.getMap().values()) {
					changeCamera(mark.getLat(), mark.getLng(), MyApplication.MAPZOOM);
					return;
				}
			}
			for (Mark mark : markLayer.getMap().values()) {
				builder.include(new LatLng(mark.getLat(), mark.getLng()));
			}
			needAdjust = true;
		}
		for (MarkLayer.PathPoint point : markLayer.getPathLayer()) {
			builder.include(new LatLng(point.getLat(), point.getLng()));
			needAdjust = true;
		}
		if (needAdjust) {
			// The fit is posted 200 ms later on the decor view, like the coordinate changeCamera
			// overloads; builder is final so the Runnable can use it.
			getWindow().getDecorView().postDelayed(new Runnable() {

				@Override
				public void run() {
					int padding = (int) getResources().getDimension(R.dimen.mapbounds_padding);
					changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding), null);
					CameraUpdateFactory.zoomIn();
				}
			}, 200);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The client exists only after initMap, and startLocation dereferences it, so resume
		// before initMap skips the restart.
		if (mLocationClient != null) {
			startLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopLocation();
	}

	@Override
	public void onDestroy() {
		if (null != mLocationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的， 在Activity的onDestroy中一定要执行
			 * AMapLocationClient的onDestroy
			 */
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onMapLoaded() {

	}

	/**
	 * Draws the layer's marks, then the path as segments coloured by average speed, then optional
	 * start and end markers.
	 */
	protected void printMarkLayer(MarkLayer markLayer) {
		// Fills the static colour table that checkColor reads, so it must run before any segment
		// is coloured.
		PathWithSpeed.init(getResources());
		for (String key : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(key);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			Bitmap.Config config = mark.getIcon().getConfig();
			if (config == null) {
				config = Bitmap.Config.ARGB_8888;
			}

			// The icon is copied with ARGB_8888 when the source bitmap reports no config. The
			// marker and its Mark are linked both ways: getObject leads to the Mark, and getHolder
			// leads back for removal. The title is the layer key, which getPOIFromLayer looks up.
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(key).icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(config, mark.getIcon().isMutable()))));
			marker.setObject(mark);
			mark.setHolder(marker);
		}
		if (!markLayer.getPathLayer().isEmpty()) {
			List<PathWithSpeed> pathList = new ArrayList<PathWithSpeed>();
			PathWithSpeed ps = new PathWithSpeed();
			for (int i = 0; i < markLayer.getPathLayer().size(); i++) {
				LatLng latLng = new LatLng(markLayer.getPathLayer().get(i).getLat(), markLayer.getPathLayer().get(i).getLng());
				double speed = markLayer.getPathLayer().get(i).getSpeed();
				//加入最后一个点
				if (i == (markLayer.getPathLayer().size() - 1)) {
					ps.addPoint(latLng, speed);
					pathList.add(ps);
				}
				// Every fifth index closes a segment and also starts the next one, so neighbouring
				// segments share a point and the line stays continuous. With 8 points, the first
				// polyline covers points 0 to 5 and the second 5 to 7.
				if (i % 5 == 0&&i!=0) {
					ps.addPoint(latLng, speed);
					pathList.add(ps);
					ps = new PathWithSpeed();
				}
				ps.addPoint(latLng, speed);
			}
			for (int i = 0; i < pathList.size(); i++) {
				PathWithSpeed ps2 = pathList.get(i);
				ps2.checkColor();
				// path ends up holding the last segment, which clearPath takes into account.
				path = aMap.addPolyline(ps2.option);
				pathSegments.add(path);
			}
			MarkLayer.PathPoint startP = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint endP = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startP.getLat(), startP.getLng())).title(null)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap(),true))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endP.getLat(), endP.getLng())).title(null)
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap(),true))));
			}
		}
	}

	/**
	 * Draws marks like printMarkLayer but with null titles, so these markers carry no layer key
	 * for getPOIFromLayer. Icons are copied with their own config, with no ARGB_8888 fallback.
	 */
	protected void addPoi(MarkLayer markLayer) {
		for (String key : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(key);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(null)
					.icon(BitmapDescriptorFactory.fromBitmap(mark.getIcon().copy(mark.getIcon().getConfig(), mark.getIcon().isMutable()))));
			mark.setHolder(marker);
			marker.setObject(mark);
		}
	}

	/**
	 * Renders each icon from the marker layout with the title hidden. The marker title is the
	 * layer key and the Mark holds the marker, but no object is attached, so getObject on these
	 * markers yields no Mark.
	 */
	protected void addTimePoi(MarkLayer markLayer) {
		for (String key : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(key);
			LatLng latLng = new LatLng(mark.getLat(), mark.getLng());
			if(mark.getTime()!=null&&!"".equals(mark.getTime())){
				//是否显示title	
			}
			Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).title(key)
					.icon(BitmapDescriptorFactory.fromBitmap(getMark(mark.getTime(), mark.getIconRecouse(),false))));
			mark.setHolder(marker);
		}
	}

	/**
	 * Draws the whole path as one red polyline, with no speed colouring, and start and end markers
	 * titled "start" and "end".
	 */
	protected void printPath(MarkLayer markLayer) {
		if (!markLayer.getPathLayer().isEmpty()) {
			PolylineOptions po = new PolylineOptions();
			po.color(Color.RED);
			for (MarkLayer.PathPoint point : markLayer.getPathLayer()) {
				po.add(new LatLng(point.getLat(), point.getLng()));
			}
			Log.i(TAG, "printPath : " + markLayer.getPathLayer().size());
			path = aMap.addPolyline(po);
			MarkLayer.PathPoint startP = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint endP = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);
			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap.addMarker(new MarkerOptions().position(new LatLng(startP.getLat(), startP.getLng())).title("start")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap(),true))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap.addMarker(new MarkerOptions().position(new LatLng(endP.getLat(), endP.getLng())).title("end")
						.icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap(),true))));
			}
		}
	}

	protected boolean isPathInited() {
		if (path == null) {
			return true;
		} else {
			return false;
		}
	}

	protected void clearPath() {
		if (path != null) {
			path.remove();
		}
		for (Polyline segment : pathSegments) {
			// Skips path when it is also one of the segments, so that polyline is not removed
			// twice.
			if (segment != path) {
				segment.remove();
			}
		}
		pathSegments.clear();
	}

	/**
	 * Returns false until a path has been drawn. Otherwise it reads the points, appends one and
	 * writes the whole list back with setPoints.
	 */
	protected boolean addPath(MarkLayer.PathPoint point) {
		if (path == null) {
			return false;
		} else {
			LatLng latLng = new LatLng(point.getLat(), point.getLng());
			Log.i(TAG, "addPath : " + latLng);
			List<LatLng> points = path.getPoints();
			points.add(latLng);
			path.setPoints(points);
			return true;
		}
	}

	/**
	 * Works only for markers whose title is the layer key, as set by printMarkLayer and
	 * addTimePoi.
	 */
	protected Mark getPOIFromLayer(MarkLayer markLayer, Marker marker) {
		return markLayer.getPoi(marker.getTitle());
	}

	/**
	 * Removes each mark's marker and then empties the layer; every mark must already hold a Marker
	 * from one of the drawing methods.
	 */
	protected void clear(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
		}
		markLayer.clear();
	}

	protected void setVisible(MarkLayer markLayer,boolean isVisible){
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).setVisible(isVisible);
		}
	}
	
	/**
	 * Unlike clear, keeps the marks in the layer but detaches their markers, so the layer can be
	 * drawn again.
	 */
	protected void clearMarkLayer(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
			mark.setHolder(null);
		}
	}

	/**
	 * Same effect as clearMarkLayer: markers are removed and holders reset, while the marks stay
	 * in the layer.
	 */
	protected void clearPoi(MarkLayer markLayer) {
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
			mark.setHolder(null);
		}
	}

	/**
	 * Inflates the marker layout, sets the text and icon resource, hides the title when
	 * isExistTitle is false, and renders the view to a bitmap for a marker icon.
	 */
	protected Bitmap getMark(String title, int icon,boolean isExistTitle) {
		View view = getLayoutInflater().inflate(R.layout.amap_marker, null);
		TextView titleView = (TextView) view.findViewById(com.tordalia.roadlens.R.id.title);
		ImageView iconView = (ImageView) view.findViewById(com.tordalia.roadlens.R.id.icon);
		titleView.setText(title);
		if (isExistTitle) {
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
		iconView.setImageResource(icon);
		return getViewBitmap(view);
	}

	/**
	 * 将View中的内容转成bitmap
	 * 
	 * @param view
	 *            需要变成bitmap的View
	 */
	private static Bitmap getViewBitmap(View view) {
		// The view has no parent, so it is measured UNSPECIFIED to take its natural size and then
		// laid out at that size, giving the drawing cache non-zero bounds.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bitmap = view.getDrawingCache();
		return bitmap;
	}

	protected void changeCamera(double lat, double lng) {
		changeCamera(lat, lng, null);
	}

	protected void changeCamera(double lat, double lng, AMap.CancelableCallback callback) {
		// The zoom is read when this is called, not when the move runs 200 ms later.
		float zoom = aMap.getCameraPosition().zoom;
		final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
		final AMap.CancelableCallback callbackF = callback;
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp), callbackF);
			}
		}, 200);
	}

	protected void changeCamera(double lat, double lng, float zoom) {
		changeCamera(lat, lng, zoom, null);
	}

	protected void changeCamera(double lat, double lng, float zoom, AMap.CancelableCallback callback) {
		final CameraPosition cp = new CameraPosition.Builder().target(new LatLng(lat, lng)).zoom(zoom).tilt(0).build();
		final AMap.CancelableCallback callbackF = callback;
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				changeCamera(CameraUpdateFactory.newCameraPosition(cp), callbackF);
			}
		}, 200);
	}

	/**
	 * With animated set, the move takes 1000 ms and reports to callback; otherwise moveCamera
	 * jumps at once and callback is never used.
	 */
	protected void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		if (animated) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * One polyline segment of width 14, plus the speed of each of its points, used to choose the
	 * segment's colour.
	 */
	private static class PathWithSpeed {

		private List<Double> speedList = new ArrayList<Double>();
		private PolylineOptions option = new PolylineOptions();
		/**
		 * Static and shared by all segments; init fills four speed buckets, from below 20 up to 60
		 * and more.
		 */
		private static int[] colorTable;

		private PathWithSpeed() {
			option.width(14);
		}

		private static void init(Resources res) {
			colorTable = new int[4];
			colorTable[0] = res.getColor(R.color.loc_legend_20);
			colorTable[1] = res.getColor(R.color.loc_legend_40);
			colorTable[2] = res.getColor(R.color.loc_legend_60);
			colorTable[3] = res.getColor(R.color.loc_legend_60_more);
		}

		public void addPoint(LatLng latLnd, double speed) {
			option.add(latLnd);
			speedList.add(speed);
		}

		public void checkColor() {
			double all = 0;
			for (double speed : speedList) {
				all += speed;
			}
			// Average speed divided by 20, truncated and capped at 3. An average of 45 gives 2
			// (loc_legend_60), and an average of 85 gives 4, capped to 3.
			int aver = (int) (all / speedList.size() / 20);
			option.color(colorTable[Math.min(aver, 3)]);
		}
	}
	/**
	 * Returning null from both adapter methods leaves the info window to the map's default
	 * rendering.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}
	/**
	 * Returning false lets the map's default marker-click handling run; subclasses override this
	 * to handle clicks.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
	
	/**
	 * 定位控制相关
	 */
	public void stopLocation() {
		// Tolerates a null client, so onPause is harmless before initMap.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}

	private void startLocation() {
		// A new option is built on each start: high-accuracy mode with a 10000 ms interval, so
		// fixes arrive about every 10 seconds.
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setInterval(10000);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}

	/**
	 * Created lazily on the first fix and moved on each later fix by onLocationChanged.
	 */
	Marker mLocationMarker;

	private void addMyLocationOverLay() {
		Logs.d("test", "addMyLocationOverLay=====");
		if (mLocationMarker == null) {
			ArrayList<BitmapDescriptor> giflist = new ArrayList<BitmapDescriptor>();
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
			giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
			// The six frames make an animated icon, and the 0.5, 0.5 anchor centres it on the
			// position.
			mLocationMarker = aMap.addMarker(new MarkerOptions().anchor(.5f, .5f).icons(giflist));
		}

	}

	/**
	 * Set by initDirs; null when external storage is not mounted.
	 */
	public String mSDCardPath = null;
	/**
   * APP相关文件目录
   */
  final String mAppDir = "JiaXingRenBaoAPP";

	/**
	 * 初始化文件目录
	 * 
	 * @return 初始化目录是否成功
	 */
	public boolean initDirs() {
		// Returns false when external storage is not mounted or mkdir throws; an existing
		// directory counts as success.
		mSDCardPath = getSdcardDir();
		if (mSDCardPath == null) {
			return false;
		}
		File f = new File(mSDCardPath, mAppDir);
		if (!f.exists()) {
			try {
				f.mkdir();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	/**
	 * 获取SDCard的目录路径功能
	 * 
	 * @return
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	public void showBaiDduNavi(final double deslat, final double deslng) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(com.tordalia.oxygen.R.string.remind);
		dialog.setMessage(com.tordalia.oxygen.R.string.is_use_baidunagi);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a fix, only a toast appears. Otherwise the origin goes in at index 0 and
				// the destination at index 1, the order uiSuccess reads back after the
				// "coordinateChange" request.
				if (myPos != null) {
					List<CoordinateBean.Loc> locsList = new ArrayList<CoordinateBean.Loc>();
					locsList.add(new CoordinateBean.Loc(myPos.latitude, myPos.longitude));
					locsList.add(new CoordinateBean.Loc(deslat, deslng));
					String reqContent = PackagePostData.coordinateChange("google", "baidu", locsList);
					netPost("coordinateChange", reqContent, CoordinateBean.class);
				} else {
					Toast.makeText(getBaseContext(), com.tordalia.oxygen.R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
				}

			}
		});
		dialog.show();
	}

	public void showBaiDduNavi(final double fromlat, final double fromlng, final double deslat, final double deslng, final String taskId) {
		final OFAlertDialog dialog = new OFAlertDialog(this);
		dialog.setTitles(com.tordalia.oxygen.R.string.remind);
		dialog.setMessage(com.tordalia.oxygen.R.string.is_use_baidunagi);
		dialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming does nothing unless the navigation SDK is already initialised.
				// BNRoutePlanNode takes longitude before latitude, and both points are treated as
				// GCJ02.
				if (BaiduNaviManager.isNaviInited()) {
					BNRoutePlanNode sNode = new BNRoutePlanNode(fromlng, fromlat, null, null, BNRoutePlanNode.CoordinateType.GCJ02);
					BNRoutePlanNode eNode = new BNRoutePlanNode(deslng, deslat, null, null, BNRoutePlanNode.CoordinateType.GCJ02);
					if (sNode != null && eNode != null) {
						// Hook that lets subclasses act just before navigation launches.
						SendMessage();
						List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
						list.add(sNode);
						list.add(eNode);
						BaiduNaviManager.getInstance().launchNavigator(BaseAMapActivity.this, list, 1, true, new BNRoutePlanListener(sNode,BaseAMapActivity.this,taskId));
					}
				}
			}
		});
		// Only NavigationReceiveActivity closes itself when the dialog's negative button is
		// pressed.
		if(BaseAMapActivity.this instanceof NavigationReceiveActivity){
			dialog.setNegativeButtonListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		dialog.show();
	}
	
	/**
	 * Empty by default; subclasses override it, and showBaiDduNavi with a task id calls it before
	 * launching navigation.
	 */
	public void SendMessage(){
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		// Both request names are handled the same way: loc 0 becomes the origin and loc 1 the
		// destination.
		if ("coordinateChange".equals(msg.threadName)) {
			CoordinateBean coordinateBean = (CoordinateBean) msg.responsebean;
			IntentBaiDuNavi(coordinateBean.getLoc(0).latitude, coordinateBean.getLoc(0).longitude, coordinateBean.getLoc(1).latitude, coordinateBean.getLoc(1).longitude);
		} else if ("coordinateChangeEnhance".equals(msg.threadName)) {
			CoordinateBean coordinateBean = (CoordinateBean) msg.responsebean;
			IntentBaiDuNavi(coordinateBean.getLoc(0).latitude, coordinateBean.getLoc(0).longitude, coordinateBean.getLoc(1).latitude, coordinateBean.getLoc(1).longitude);
		}
	}

	private void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
		// Intent.getIntent parses the intent URI string for driving directions in the external map
		// app. If parsing or launching throws, a toast asks the user to install the app and a web
		// page is opened instead.
		try {
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + orglat + "," + orglng + "" + getResources().getString(com.tordalia.oxygen.R.string.my_position) + ""
					+ "&destination=latlng:" + deslat + "," + deslng + "" + getResources().getString(com.tordalia.oxygen.R.string.car_position) + "&&mode=driving#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent); // 启动调用
		} catch (Exception e) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}
	}

	protected void IntentBaiDuNaviPickedMe(double fromLat, double fromLng, double orglat, double orglng) {
		try {
			// A zero coordinate means not given and falls back to LocManager's current position,
			// each axis separately. For example, fromLat 0 with fromLng 120.1 uses LocManager's
			// latitude and 120.1.
			double flat = fromLat == 0 ? LocManager.getInstance().getMyLatitude() : fromLat;
			double flng = fromLng == 0 ? LocManager.getInstance().getMyLongitude().doubleValue() : fromLng;
			// Coordinates are declared as gcj02, and the destination name is LocManager's current
			// address.
			Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:" + flat + "," + flng + "|" + getResources().getString(com.tordalia.oxygen.R.string.my_position2) + ""
					+ "&destination=latlng:" + orglat + "," + orglng + "|name:" + LocManager.getInstance().getAddress() 
					+ "&mode=driving&coord_type=gcj02&src=tordalia|xfinder#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent); // 启动调用
		} catch (Exception e) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}
	}
}
