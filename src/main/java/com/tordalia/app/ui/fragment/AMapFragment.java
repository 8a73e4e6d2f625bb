/*
 * Base fragment that builds a FrameLayout holding an AMap MapView and stacks the subclass's
 * overlay from onCreateMapContainer above it at full size. The MapView's lifecycle follows this
 * fragment's onResume, onPause, onSaveInstanceState and onDestroy. The fragment registers itself
 * as the map-loaded and camera listener, with empty handlers that subclasses may override, and as
 * the map's location source. showMyLocation lets the map call activate and deactivate, which start
 * and stop an AMapLocationClient that is created on first use and kept until onDestroy. nail,
 * centerTo and getViewBottomCenterPosition use aMap, so they only work after onCreateView has run.
 */
package com.tordalia.app.ui.fragment;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Markable;
import com.tordalia.app.ui.base.BaseFragment;

/**
 * 地图页的基类：地图铺满整页，子类 onCreateMapContainer 返回的视图盖在地图上面(背景透明，不拦截触摸)。
 * 地图加载完回调 onMapLoaded，每次移动结束回调 onCameraChangeFinish；坐标都是地图坐标(GCJ-02)。
 */
public abstract class AMapFragment extends BaseFragment implements AMap.OnMapLoadedListener, AMap.OnCameraChangeListener, LocationSource,
		AMapLocationListener {

	protected MapView mapView;
	protected AMap aMap;
	/**
	 * Created on first use in activate and reused across later activate and deactivate cycles;
	 * only onDestroy destroys it.
	 */
	private AMapLocationClient mLocationClient;
	/**
	 * Set while the map has location turned on; deactivate nulls it, and onLocationChanged then
	 * drops incoming fixes.
	 */
	private LocationSource.OnLocationChangedListener mLocationChangedListener;

	/**
	 * 盖在地图上的视图
	 */
	protected abstract View onCreateMapContainer(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mapView = new MapView(getActivity());
		// onCreate is forwarded first, since the later onResume, onPause and onDestroy calls pair
		// with it.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnCameraChangeListener(this);
		root.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The root is passed as the container so the subclass can inflate against it; this method
		// adds the returned view itself, so the subclass must not attach it, or adding a view that
		// already has a parent throws.
		View view = onCreateMapContainer(inflater, root, savedInstanceState);
		if (view != null) {
			root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		// The map is paused before the superclass, the reverse of the order used in onResume.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroy() {
		// The location client is destroyed before the map view and set to null, so a later
		// activate would build a new client.
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
		}
		if (mapView != null) {
			mapView.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void onCameraChange(CameraPosition cp) {
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cp) {
	}

	public float getDefaultZoomLevel() {
		return MyApplication.MAPZOOM;
	}

	public void centerTo(LatLng latLng, float zoom) {
		// Tilt is reset to 0 so the map is seen from straight above, and moveCamera jumps to the
		// new position without animation.
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(zoom).tilt(0).build()));
	}

	/**
	 * 把对象钉在地图上，marker 记在对象里，marker.getObject() 是这个对象
	 */
	public void nail(Markable markable) {
		// The icon is loaded with fromResource, so markable.iconRes() must be a drawable resource
		// id.
		Marker marker = aMap.addMarker(new MarkerOptions().position(markable.position()).icon(BitmapDescriptorFactory.fromResource(markable.iconRes())));
		marker.setObject(markable);
		markable.setMarker(marker);
	}

	/**
	 * 盖在地图上的视图(例如大头针)底边中点下面的地图位置
	 */
	public LatLng getViewBottomCenterPosition(ImageView view) {
		int[] viewLocation = new int[2];
		int[] mapLocation = new int[2];
		view.getLocationInWindow(viewLocation);
		mapView.getLocationInWindow(mapLocation);
		// Both locations are window coordinates, so subtracting the map's origin gives a point
		// inside the map; a 40x60 pin at (200, 300) over a map at (0, 100) gives the screen point
		// (220, 260).
		Point point = new Point(viewLocation[0] - mapLocation[0] + view.getWidth() / 2, viewLocation[1] - mapLocation[1] + view.getHeight());
		return aMap.getProjection().fromScreenLocation(point);
	}

	/**
	 * 是否在地图上显示并持续定位我的位置
	 */
	public void showMyLocation(boolean show) {
		// The source is set even when hiding, so a later call that enables location goes through
		// this fragment's activate.
		aMap.setLocationSource(this);
		aMap.setMyLocationEnabled(show);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mLocationChangedListener = listener;
		if (mLocationClient == null) {
			// The application context is used so the client does not hold a reference to the
			// activity.
			mLocationClient = new AMapLocationClient(getActivity().getApplicationContext());
			mLocationClient.setLocationListener(this);
		}
		// startLocation runs on every activation, including when an existing client is reused.
		mLocationClient.startLocation();
	}

	@Override
	public void deactivate() {
		mLocationChangedListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
	}

	/**
	 * 定位失败(errorCode 不为0)的结果不上图
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		if (mLocationChangedListener != null && location != null && location.getErrorCode() == 0) {
			mLocationChangedListener.onLocationChanged(location);
		}
	}
}
