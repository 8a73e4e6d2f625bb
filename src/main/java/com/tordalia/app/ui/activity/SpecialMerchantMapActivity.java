/*
 * Shows one merchant on the map at the coordinates passed as string extras, with the merchant's
 * name as the marker title. Its info window is a newly inflated popup showing the name and
 * address. The popup's navigation row starts navigation to the same coordinates, and tapping the
 * map hides the last window shown. Location updates recentre the map on the merchant, not on the
 * device.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BaseAMapActivity;

public class SpecialMerchantMapActivity extends BaseAMapActivity implements AMap.OnInfoWindowClickListener, AMap.OnMapClickListener {

	View popupWindow = null;
	private TextView navi_name, navi_address;
	private LinearLayout ll_navi;
	private String providerName, providerAddress;
	double lat, lng;
	Marker mMarker;
	MarkLayer markLayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		setTitles("导航");
		initMap();
		getAMap().setOnInfoWindowClickListener(this);
		getAMap().setOnMapClickListener(this);
		getAMap().setOnMarkerClickListener(this);
		setAnimated(true);
		Intent intent = getIntent();
		// Coordinates arrive as strings and are parsed here; the marker, the camera and the
		// navigation all use these two values.
		lat = Double.parseDouble(intent.getStringExtra("lat"));
		lng = Double.parseDouble(intent.getStringExtra("lng"));
		providerName = intent.getStringExtra("providerName");
		providerAddress = intent.getStringExtra("providerAddress");
		markLayer = new MarkLayer();
		Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.position), lat, lng);
		mark.setTitle(providerName);
		markLayer.addPoi("1", mark);
		printMarkLayer(markLayer);
		changeCamera(lat, lng);
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		LatLng myPos = new LatLng(lat, lng);
		// Zoom 19 with no tilt; the received location itself is not used.
		CameraPosition cp = new CameraPosition.Builder().target(myPos).zoom(19.0f).tilt(0).build();
		changeCamera(CameraUpdateFactory.newCameraPosition(cp), null);
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		// A new view is inflated on each call, and the marker is kept so that a map click can hide
		// its window.
		popupWindow = LayoutInflater.from(this).inflate(R.layout.popupwindow_navi, null);
		onPrepareInfoWindow(getPOIFromLayer(markLayer, marker));
		mMarker = marker;
		return popupWindow;
	}
	
	/**
	 * The text comes from the intent fields rather than from the clicked Mark, so every marker's
	 * popup shows the same merchant.
	 */
	private void fillPopView() {
		navi_name = (TextView) popupWindow.findViewById(R.id.navi_name);
		navi_address = (TextView) popupWindow.findViewById(R.id.navi_address);
		ll_navi = (LinearLayout) popupWindow.findViewById(R.id.ll_navi);
		navi_name.setText(providerName);
		navi_address.setText(providerAddress);
		ll_navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showBaiDduNavi(lat, lng);
			}
		});
	}

	@Override
	public void onInfoWindowClick(Marker m) {

	}

	@Override
	public void onMapClick(LatLng latlng) {
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false lets the map apply its default marker handling, which includes opening
		// the info window.
		return false;
	}
	
	protected void onPrepareInfoWindow(Mark poi) {
		fillPopView();
	}

}
