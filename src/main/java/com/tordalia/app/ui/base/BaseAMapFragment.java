/*
 * Base fragment that hosts a child AMap map fragment and gives subclasses map helpers. It tracks
 * the device position from location events posted on EventBus and draws an animated marker there.
 * It renders a MarkLayer's marks and path as markers plus a red polyline with start and end
 * markers, and fits or moves the camera. Subclasses must call initMap once the child map fragment
 * exists, since every drawing and camera helper dereferences aMap. A navigation request goes
 * through a confirm dialog, then a coordinate-conversion post whose reply arrives in uiSuccess,
 * then an intent to an external navigation app.
 */
package com.tordalia.app.ui.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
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
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CoordinateBean;
import com.tordalia.app.event.MyLocUpdateEvent;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.oxygen.widget.OFAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields path, pathStart, pathEnd and myPosMarker hold the overlays this class has drawn, so
 * later calls can extend or replace them instead of stacking duplicates.
 */
public class BaseAMapFragment extends BaseFragment implements AMap.OnMapLoadedListener {
	private AMap aMap;
	private Polyline path;
	private Marker pathStart, pathEnd;
	private LatLng myPos;
	private Marker myPosMarker;
	/**
	 * When true, the next location event recenters the camera and fires onMyFirstLocation, then
	 * the flag is cleared, so it acts once per setInitMyPos(true).
	 */
	private boolean initMyPos;// 是否第一次进入locate myposition
	private static final int SIZE = 20;
	/**
	 * Read by changeCamera: true animates over 1000 ms, false jumps instantly.
	 */
	private boolean animated; // 地图缩放是否使用动画

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration makes onEventMainThread receive location updates until the matching
		// unregister in onDestroy, so events keep arriving while the fragment is paused or
		// stopped.
		EventBus.getDefault().register(this);
	}

	/**
	 * 初始化aMap对象
	 */
	protected void initMap() {
		// Assumes the layout holds a SupportMapFragment with id mapFragment; if no such child
		// exists the lookup yields null and this line throws.
		aMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment)).getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);// 设置缩放控件
		aMap.setOnMapLoadedListener(this);// 地图加载结束的回调方法
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The button is looked up in the host activity's view hierarchy, not this fragment's, so
		// the activity layout must contain btn_positionme.
		Button positionMe = (Button) getActivity().findViewById(R.id.btn_positionme);
		positionMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeCameraToMyPosition();
			}
		});
		// The six drawables are passed together to MarkerOptions.icons as the frame sequence of
		// the position marker; the list must exist before the first location event builds that
		// marker.
		giflist = new ArrayList<BitmapDescriptor>();
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point1));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point2));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point3));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point4));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point5));
		giflist.add(BitmapDescriptorFactory.fromResource(R.drawable.point6));
	}

	public boolean isInitMyPos() {
		return initMyPos;
	}

	/** @param initMyPos
	 *            if true,locate the first position*/
	public void setInitMyPos(boolean initMyPos) {
		this.initMyPos = initMyPos;
	}

	public boolean isAnimated() {
		return animated;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	protected AMap getAMap() {
		return aMap;
	}

	protected LatLng getMyPos() {
		return myPos;
	}

	@Override
	public void onResume() {
		super.onResume();
		LocManager.getInstance().acceptLastEvent();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * EventBus calls this on the main thread for each MyLocUpdateEvent. The marker is removed and
	 * rebuilt at the new position on every update rather than moved, and the camera is only
	 * touched on the first update after initMyPos was set.
	 */
	public void onEventMainThread(MyLocUpdateEvent event) {
		myPos = new LatLng(event.getLat(), event.getLon());
		if (myPosMarker == null) {
			// aMap must already have been set by initMap, or the first event fails here.
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist));
		} else {
			myPosMarker.remove();
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myPos).icons(giflist));
		}

		if (initMyPos) {
			// Fixed zoom from MyApplication.MAPZOOM with tilt 0, the same view that
			// changeCameraToMyPosition uses.
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
			// Clearing before calling the hook means a subclass that sets initMyPos again inside
			// onMyFirstLocation gets one more recenter on the next event.
			initMyPos = false;
			onMyFirstLocation(myPos);
		}
	}

	/** overide this method to implement something when we located myPos */
	public void onMyFirstLocation(LatLng myPos) {
		
	}

	/** 地图底下开始标点一般在地图加载完后才进行。 */
	@Override
	public void onMapLoaded() {
		// here add some Marks
	}

	public void changeCameraToMyPosition() {
		// Does nothing until the first location event has set myPos.
		if (myPos != null) {
			float curZoom = aMap.getCameraPosition().zoom;
			CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(MyApplication.MAPZOOM).tilt(0).build();
			changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
		}
	}

	/**
	 * Fits the camera to every mark and path point in the layer with 5 px padding; for example,
	 * marks at (30.0, 120.0) and (30.2, 120.4) give bounds spanning those two corners. If the
	 * layer has neither marks nor path points, adjustMap stays false and the camera is left alone.
	 */
	public void adjustMapBy(MarkLayer markLayer) {
		LatLngBounds.Builder builder = LatLngBounds.builder();
		boolean adjustMap = false;
		if (!markLayer.getMap().isEmpty()) {
			for (Mark m : markLayer.getMap().values()) {
				builder.include(new LatLng(m.getLat(), m.getLng()));
			}
			adjustMap = true;
		}

		// Path points are included even when the mark map is empty, so a path-only layer still
		// adjusts the map.
		for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
			builder.include(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			adjustMap = true;
		}

		if (adjustMap) {
			changeCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5), null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		SupportMapFragment mapFragment = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapFragment));
		if (mapFragment.isResumed())
			getFragmentManager().beginTransaction().remove(mapFragment).commit();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Draws every mark as a bitmap marker, and the layer's path as one red polyline with optional
	 * start and end markers. Each Marker is stored back in its Mark via setHolder so clear can
	 * remove it later. The marker title is the map key, which getPOIFromLayer uses to map a tapped
	 * Marker back to its Mark.
	 */
	protected void printMarkLayer(MarkLayer markLayer) {
		for (String key : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(key);
			LatLng centPt = new LatLng(mark.getLat(), mark.getLng());
			// getConfig returns null for bitmap formats without a public Config, and copy needs a
			// concrete one, so ARGB_8888 is the fallback.
			Bitmap.Config bmpConfig = mark.getIcon().getConfig();
			if (bmpConfig == null) {
				bmpConfig = Bitmap.Config.ARGB_8888;
			}
			Bitmap bmp = mark.getIcon().copy(bmpConfig, mark.getIcon().isMutable());
			if (mark.getTitle() != null) {
				// A non-null title replaces the icon with a rendered view showing the title and
				// the icon together.
				bmp = getMark(mark.getTitle(), bmp);
			}
			Marker marker = aMap.addMarker(new MarkerOptions().position(centPt).title(key).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
			mark.setHolder(marker);
		}

		// Only the most recent polyline is kept in path, so addPath and clearPath act on that one.
		if (!markLayer.getPathLayer().isEmpty()) {

			PolylineOptions polyLineOptions = new PolylineOptions();
			polyLineOptions.color(android.graphics.Color.RED);

			for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
				polyLineOptions.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			}
			// 方法不能调用多次，否则会显示两条线
			path = aMap.addPolyline(polyLineOptions);

			// The first and last path points place the start and end markers; the isEmpty check
			// above guarantees that index 0 and size-1 exist.
			MarkLayer.PathPoint start = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint end = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);

			if (!markLayer.isHiddenStartFlag()) {
				// Any previous start marker is removed first so only one is on the map.
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap
						.addMarker(new MarkerOptions().position(new LatLng(start.getLat(), start.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap
						.addMarker(new MarkerOptions().position(new LatLng(end.getLat(), end.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
			}

		}

		// Re-adding the position marker after the layer's markers recreates it after them.
		resetMyPosMarker();
	}

	ArrayList<BitmapDescriptor> giflist;

	/**
	 * Same drawing as printMarkLayer, except that each mark's icon is anchored at its centre (0.5,
	 * 0.5) rather than at the default anchor.
	 */
	protected void printMarker(MarkLayer markLayer) {
		for (String key : markLayer.getMap().keySet()) {
			Mark mark = markLayer.getMap().get(key);
			LatLng centPt = new LatLng(mark.getLat(), mark.getLng());
			Bitmap.Config bmpConfig = mark.getIcon().getConfig();
			if (bmpConfig == null) {
				bmpConfig = Bitmap.Config.ARGB_8888;
			}
			Bitmap bmp = mark.getIcon().copy(bmpConfig, mark.getIcon().isMutable());
			if (mark.getTitle() != null) {
				bmp = getMark(mark.getTitle(), bmp);
			}
			Marker marker = aMap.addMarker(new MarkerOptions().position(centPt).title(key).anchor(0.5F, 0.5F).icon(BitmapDescriptorFactory.fromBitmap(bmp)));
			mark.setHolder(marker);
		}
		if (!markLayer.getPathLayer().isEmpty()) {

			PolylineOptions polyLineOptions = new PolylineOptions();
			polyLineOptions.color(android.graphics.Color.RED);

			for (MarkLayer.PathPoint pathPoint : markLayer.getPathLayer()) {
				polyLineOptions.add(new LatLng(pathPoint.getLat(), pathPoint.getLng()));
			}

			path = aMap.addPolyline(polyLineOptions);

			MarkLayer.PathPoint start = markLayer.getPathLayer().get(0);
			MarkLayer.PathPoint end = markLayer.getPathLayer().get(markLayer.getPathLayer().size() - 1);

			if (!markLayer.isHiddenStartFlag()) {
				if (pathStart != null) {
					pathStart.remove();
				}
				pathStart = aMap
						.addMarker(new MarkerOptions().position(new LatLng(start.getLat(), start.getLng())).title("start").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getStartTime(), markLayer.getStartBitmap()))));
			}
			if (!markLayer.isHiddenEndFlag()) {
				if (pathEnd != null) {
					pathEnd.remove();
				}
				pathEnd = aMap
						.addMarker(new MarkerOptions().position(new LatLng(end.getLat(), end.getLng())).title("end").icon(BitmapDescriptorFactory.fromBitmap(getMark(markLayer.getEndTime(), markLayer.getEndBitmap()))));
			}

		}

		resetMyPosMarker();

	}

	/**
	 * Returns true while no polyline has been drawn yet.
	 */
	protected boolean isPathInited() {
		return path == null;
	}

	protected void clearPath() {
		if (path != null) {
			path.remove();
		}
	}

	/**
	 * @param pathPoint
	 * @return 是否已添加
	 */
	protected boolean addPath(MarkLayer.PathPoint pathPoint) {
		// Returns false when printMarkLayer or printMarker has not drawn a polyline yet.
		if (path == null) {
			return false;
		}
		LatLng point = new LatLng(pathPoint.getLat(), pathPoint.getLng());
		Log.i(TAG, "addPath : " + point);
		// The point list is read, extended and set back so the new point is appended to the end of
		// the existing line; a 3-point line becomes 4 points.
		List<LatLng> points = path.getPoints();
		points.add(point);
		path.setPoints(points);
		return true;
	}

	protected Mark getPOIFromLayer(MarkLayer markLayer, Marker marker) {
		// Works because the print methods title each Marker with its Mark's key.
		return markLayer.getPoi(marker.getTitle());
	}

	protected void clear(MarkLayer markLayer) {
		// Relies on every Mark having a Marker holder set by a print method; the markers leave the
		// map before the layer's data is cleared.
		for (Mark mark : markLayer.getMap().values()) {
			((Marker) mark.getHolder()).remove();
		}
		markLayer.clear();
	}

	private Bitmap getMark(String title, int res) {
		View winView = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);
		TextView popTitle = (TextView) winView.findViewById(com.tordalia.roadlens.R.id.title);
		ImageView icon = (ImageView) winView.findViewById(com.tordalia.roadlens.R.id.icon);
		popTitle.setText(title);
		icon.setImageResource(res);
		return getViewBitmap(winView);
	}

	/**
	 * Inflates amap_marker, fills its title and icon, and renders the view to a bitmap for use as
	 * a marker icon.
	 */
	protected Bitmap getMark(String title, Bitmap bmp) {
		View winView = LayoutInflater.from(getActivity()).inflate(R.layout.amap_marker, null);
		TextView popTitle = (TextView) winView.findViewById(com.tordalia.roadlens.R.id.title);
		ImageView icon = (ImageView) winView.findViewById(com.tordalia.roadlens.R.id.icon);
		popTitle.setText(title);
		icon.setImageBitmap(bmp);
		return getViewBitmap(winView);
	}

	// 将View （TextView，ImageView）生成bitmap
	private static Bitmap getViewBitmap(View view) {
		// UNSPECIFIED specs let the view take its natural size, and layout then applies that
		// measurement; an inflated view attached to no window has no size for the drawing cache
		// otherwise.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(w, h);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		return bmp;
	}

	/**
	 * Recenters on the point while keeping the current zoom level.
	 */
	protected void changeCamera(double latitude, double longitude) {
		float curZoom = aMap.getCameraPosition().zoom;
		CameraPosition cp = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(curZoom).tilt(0).build();
		changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
	}

	/**
	 * Recenters with an explicit integer zoom level and tilt reset to 0.
	 */
	protected void changeCamera(double latitude, double longitude, int zoom) {
		CameraPosition cp = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(zoom).tilt(0).build();
		changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
	}

	/**
	 * With animated set, the move lasts 1000 ms and callback is notified; otherwise the camera
	 * jumps and callback is not used.
	 */
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
		if (animated) {
			aMap.animateCamera(update, 1000, callback);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * Removes and re-adds the position marker at its current spot with the same frames; does
	 * nothing before the first location event.
	 */
	public void resetMyPosMarker() {
		if (myPosMarker != null) {
			LatLng myLoc = myPosMarker.getPosition();
			myPosMarker.remove();
			myPosMarker = aMap.addMarker(new MarkerOptions().position(myLoc).icons(giflist));
		}
	}

	/**
	 * Handles the reply to the coordinateChange post from showBaiDduNavi. Loc 0 is read as the
	 * origin and loc 1 as the destination, the order in which posList was built.
	 */
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("coordinateChange".equals(msg.threadName)) {
			CoordinateBean coordinate = (CoordinateBean) msg.responsebean;
			IntentBaiDuNavi(coordinate.getLoc(0).latitude, coordinate.getLoc(0).longitude, coordinate.getLoc(1).latitude, coordinate.getLoc(1).longitude);
		}
	}

	/**
	 * Asks the user to confirm. On confirm it posts the current position and the destination for
	 * conversion, and the converted pair later reaches uiSuccess; without a known position it only
	 * shows a toast.
	 */
	public void showBaiDduNavi(final double deslat, final double deslng) {
		OFAlertDialog ofAlertDialog = new OFAlertDialog(getActivity());
		ofAlertDialog.setTitles(com.tordalia.oxygen.R.string.remind);
		ofAlertDialog.setMessage(com.tordalia.oxygen.R.string.is_use_baidunagi);
		ofAlertDialog.setPositiveButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (myPos != null) {
					List<CoordinateBean.Loc> posList = new ArrayList<CoordinateBean.Loc>();
					posList.add(new CoordinateBean.Loc(myPos.latitude, myPos.longitude));
					posList.add(new CoordinateBean.Loc(deslat, deslng));
					String params = PackagePostData.coordinateChange("google", "baidu", posList);
					netPost("coordinateChange", params, CoordinateBean.class);
				} else {
					Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.get_myposition_false, Toast.LENGTH_SHORT).show();
				}
			}
		});
		ofAlertDialog.show();
	}

	/* orglat 开始纬度 orglng 开始经度 deslat 结束纬度 deslng 结束经度 */
	private void IntentBaiDuNavi(double orglat, double orglng, double deslat, double deslng) {
		// Builds an intent: URI holding the origin and destination as latlng pairs, each followed
		// by a localized label, in driving mode; for an origin of 30.5, 120.7 the text holds
		// origin=latlng:30.5,120.7 followed by the label. If parsing or starting the activity
		// throws, for instance because no app handles it, a toast asks for installation and a web
		// page is opened instead.
		try {
			Intent intent = Intent
					.getIntent("intent://map/direction?" + "origin=latlng:" + orglat + "," + orglng + getActivity().getString(com.tordalia.oxygen.R.string.my_position) + "&destination=latlng:" + deslat + "," + deslng
							+ getActivity().getString(com.tordalia.oxygen.R.string.car_position)
							+ "&&mode=driving" + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
			startActivity(intent);
			
		} catch (Exception e) {
			Toast.makeText(getActivity(), com.tordalia.oxygen.R.string.install_baiduapk, Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse("http://as.baidu.com/a/item?docid=2947238&f=web_alad_6");
			intent.setData(content_url);
			startActivity(intent);
			e.printStackTrace();
		}

	}
}
