/*
 * Adds vehicle markers, a selected marker, location hooks and visible-area reports on top of the
 * AMapFragment map. addPoiCollectionNoTitle links each vehicle and its marker to each other. A tap
 * on a vehicle marker sets clickmark and calls OnMyMarkerClick, and a tap on the map clears the
 * selection. setLocation arms a one-time first-fix hook, and each finished camera move reports the
 * visible corners to the listener.
 */
package com.tordalia.app.haoxiangche.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.haoxiangche.bean.Vehicle;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.ui.fragment.AMapFragment;

import java.util.ArrayList;

/**
 * 瞄一眼地图的基类：在 AMapFragment 上加车辆标注和点选、定位回调、可视范围变化回调。
 * 点中车辆标注时记为选中并回调 OnMyMarkerClick；点地图空白处取消选中。
 */
public abstract class AMapRoadlensFragment extends AMapFragment implements AMap.OnMarkerClickListener, AMap.OnMapClickListener {

	private boolean animated; // 移动地图是否用动画
	/**
	 * setLocation sets this and the first good fix clears it, so the first-fix hook runs once per
	 * setLocation call.
	 */
	private boolean firstLocation;
	private AMapLocation myLocation;
	private Marker clickmark;
	private OnSurroundingChangedListener surroundingChangedListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		return view;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setOnSurroundingChangedListener(OnSurroundingChangedListener listener) {
		surroundingChangedListener = listener;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cp) {
		super.onCameraChangeFinish(cp);
		if (surroundingChangedListener != null) {
			// Reports the south-west and north-east corners after every finished move or zoom, but
			// only when a listener is set.
			LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
			surroundingChangedListener.changed(bounds.southwest, bounds.northeast);
		}
	}

	/**
	 * 开始定位：第一次定位成功回调 onMyFirstLocationChangeListener，之后每次都回调 onMyLocationChangeListener
	 */
	public void setLocation() {
		firstLocation = true;
		showMyLocation(true);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		super.onLocationChanged(location);
		// Only fixes with error code 0 are kept; failed fixes still reach the parent but call
		// neither hook.
		if (location != null && location.getErrorCode() == 0) {
			myLocation = location;
			if (firstLocation) {
				firstLocation = false;
				onMyFirstLocationChangeListener(location);
			}
			// On the first good fix both hooks run, the first-fix hook first.
			onMyLocationChangeListener(location);
		}
	}

	public void onMyFirstLocationChangeListener(AMapLocation aLocation) {
	}

	public void onMyLocationChangeListener(AMapLocation aLocation) {
	}

	/**
	 * 移到我的位置；本页还没有定位结果时用应用最近一次的定位，都没有时不动
	 */
	public void changeCameraToMyPosition() {
		if (myLocation != null) {
			centerTo(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
		} else if (LocManager.getInstance() != null && LocManager.getInstance().getMyLatitude() != 0) {
			centerTo(new LatLng(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude()));
		}
	}

	/**
	 * 保持当前缩放级别移到 latLng
	 */
	public void centerTo(LatLng latLng) {
		// Keeps the current zoom level and resets the tilt to flat.
		CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().target(latLng).zoom(aMap.getCameraPosition().zoom).tilt(0)
				.build());
		if (animated) {
			// Animates over 1000 ms with no callback.
			aMap.animateCamera(update, 1000, null);
		} else {
			aMap.moveCamera(update);
		}
	}

	/**
	 * 当前可视范围半条对角线的长度(米)，作为周边车辆的查询半径；地图还没有大小时为空，即不限距离
	 */
	public String getDistance() {
		LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
		// Half the diagonal: corners 4000 m apart give a radius of 2000. Anything under 1 m
		// truncates to 0 and returns the empty string.
		int distance = (int) (AMapUtils.calculateLineDistance(bounds.southwest, bounds.northeast) / 2);
		return distance > 0 ? String.valueOf(distance) : "";
	}

	/**
	 * 按列表次序把车辆标到地图上(后标的盖在上面)：在线车辆用彩色车标，离线的用灰色车标，不带标题
	 */
	public void addPoiCollectionNoTitle(ArrayList<Vehicle> vehicles) {
		for (Vehicle vehicle : vehicles) {
			// Only deviceOnline equal to "1" counts as online; null or any other value gets the
			// grey icon.
			int icon = "1".equals(vehicle.deviceOnline) ? R.drawable.cxz_common_map_car : R.drawable.cxz_common_map_car_disable;
			Marker marker = aMap.addMarker(new MarkerOptions().position(vehicle.position()).anchor(0.5F, 0.5F).icon(BitmapDescriptorFactory.fromResource(icon)));
			// The vehicle stored on the marker is how onMarkerClick tells vehicle markers apart
			// from other markers.
			marker.setObject(vehicle);
			vehicle.setMarker(marker);
		}
	}

	/**
	 * 从地图上去掉这些车辆的标注；车辆仍记着原来的 marker
	 */
	public void cleanMark(ArrayList<Vehicle> vehicles) {
		for (Vehicle vehicle : vehicles) {
			if (vehicle.getMarker() != null) {
				// clickmark is left unchanged here; cleanselectMarker is what drops the selection.
				vehicle.getMarker().remove();
			}
		}
	}

	public void cleanselectMarker() {
		clickmark = null;
	}

	public Marker getClickmark() {
		return clickmark;
	}

	/**
	 * 在车辆列表里找与 vehicle 同一辆(同一对象或同一设备)且已标在地图上的车，把它的标注记为选中；找不到时选中不变
	 */
	public void getSelectCar(ArrayList<Vehicle> vehicles, Vehicle vehicle) {
		for (Vehicle v : vehicles) {
			// Matches the same object or an equal non-null deviceId. Vehicles without a marker are
			// skipped, and the first match wins.
			if (v.getMarker() != null && (v == vehicle || (vehicle.deviceId != null && vehicle.deviceId.equals(v.deviceId)))) {
				clickmark = v.getMarker();
				return;
			}
		}
	}

	/**
	 * 只处理车辆标注；返回 true，不弹默认信息窗
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null && marker.getObject() instanceof Vehicle) {
			clickmark = marker;
			OnMyMarkerClick(marker);
		}
		// Returns true for every marker, vehicle or not, which consumes the tap so the map's
		// default marker behaviour does not run.
		return true;
	}

	/**
	 * 点中了车辆标注
	 */
	public void OnMyMarkerClick(Marker marker) {
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Any tap on the map outside a marker drops the selection.
		cleanselectMarker();
	}
}
