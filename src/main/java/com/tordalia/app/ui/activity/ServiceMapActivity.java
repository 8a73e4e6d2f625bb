/*
 * Plots a list of places on an AMap map and opens one place's detail screen. onCreate reads a
 * start position from the intent and the list from the transfer store under "poiData". Once the
 * map has loaded, printMark draws a marker for each entry and the camera centres on the start
 * position. Tapping a marker highlights it, restores the previously tapped one through lastMarker
 * and fills an info panel. Tapping the panel repackages that place as a PoiData under "PoiData"
 * for ServiceListDetailActivity, and tapping the map hides the panel.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 全部服务 -> 商家列表 -> 地图
 */
public class ServiceMapActivity extends BasePoiMapActivity {

	private boolean isCar = true;
	/**
	 * Start position from the intent. Both camera moves treat 0 on either coordinate as no
	 * position.
	 */
	private double geoLat;
	private double geoLng;
	List<PoiSearchDistanceBean.PoiData> poiData;
	Button positionRoleBtn;
	ImageView service_map_shop_picture;
	TextView service_map_shop_name, service_map_shop_address, service_map_shop_tell, service_map_shop_distance;
	RelativeLayout markLayout;
	Marker lastMarker;
	private DisplayImageOptions displayImageOptions;
	private boolean isOut = false;
	private SlidingPanel mSlidingPanel;
	int titleName;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_map);
		// Falls back to 1 when the caller passes no titleName.
		titleName = getIntent().getIntExtra("titleName", 1);
		initMap();
		setAnimated(true);
		getAMap().setMyLocationEnabled(true);
		mUiSettings.setMyLocationButtonEnabled(false);
		geoLat = getIntent().getDoubleExtra("geoLat", geoLat);
		geoLng = getIntent().getDoubleExtra("geoLng", geoLng);
		markLayout = (RelativeLayout) findView(R.id.markLayout);

		// 定位按钮
		positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
		positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);

		positionRoleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (geoLng != 0 && geoLat != 0) {
					changeCamera(geoLat, geoLng, 14);
				}
			}
		});
		poiData = (List<PoiSearchDistanceBean.PoiData>) MyApplication.getFromTransfer("poiData");
		// Without a list, the map is set to centre on the user's own location, and the title, list
		// button and panel views are not set up.
		if (poiData == null) {
			setInitMyPos(true);
		} else {

			setTitles(titleName);
			// The list button just finishes this screen, returning to whatever started it.
			setRightBtn(com.tordalia.oxygen.R.string.list, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			service_map_shop_picture = (ImageView) findView(R.id.service_map_shop_picture);
			service_map_shop_name = (TextView) findView(R.id.service_map_shop_name);
			service_map_shop_address = (TextView) findView(R.id.service_map_shop_address);
			service_map_shop_tell = (TextView) findView(R.id.service_map_shop_tell);
			service_map_shop_distance = (TextView) findView(R.id.service_map_shop_distance);
		}
	}

	public void markShow(Marker marker) {
		Mark mark = (Mark) marker.getObject();
		final POI poi = (POI) mark.getData();
		if (lastMarker != null) {
			Mark lastMark = (Mark) lastMarker.getObject();
			final POI lastPoi = (POI) lastMark.getData();
			// Restores the normal icon on the previously tapped marker before the new one is
			// highlighted.
			lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position));

		}

		marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position_hl));

		markLayout.setVisibility(View.VISIBLE);
		displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
		ImageLoader.getInstance().displayImage(poi.iconUrl, service_map_shop_picture, displayImageOptions);

		service_map_shop_name.setText(poi.name);
		service_map_shop_address.setText(poi.address);
		service_map_shop_tell.setText(poi.phone);
		int distance = Integer.parseInt(poi.distance);
		// Divides by 1000 and keeps two decimals: 1234 becomes 123.4, rounds to 123, then 1.23.
		// Text that is not an integer makes parseInt throw here.
		service_map_shop_distance.setText(getString(com.tordalia.oxygen.R.string.distance_to_you, Math.round(distance/10.0)/100.0));

		// Replaced on every marker tap, so the panel always opens the last place shown.
		markLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceMapActivity.this, ServiceListDetailActivity.class);

				// Copies the POI fields into a fresh PoiData, because the detail screen reads the
				// poiId, telephone, name, address and coordinates from the transfer store.
				PoiSearchDistanceBean.PoiData poiData = new PoiSearchDistanceBean.PoiData();
				poiData.name = poi.name;
				poiData.poiId = poi.poiId;
				poiData.logoPic = poi.iconUrl;
				poiData.address = poi.address;
				poiData.telephone = poi.phone;
				poiData.detail = poi.WebUrl;
				poiData.latitude = poi.lat;
				poiData.longitude = poi.lng;
				MyApplication.putToTransfer("PoiData", poiData);
				startActivity(intent);

			}
		});

	}

	@Override
	public void onMapClick(LatLng latLng) {
		markLayout.setVisibility(View.GONE);
		super.onMapClick(latLng);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		Mark object = (Mark) marker.getObject();
		markShow(marker);
		// Stored after markShow, so markShow still sees the previous marker.
		lastMarker = marker;
		return super.onMarkerClick(marker);
	}

	@Override
	public void onMapLoaded() {
		printMark(poiData);//画出POI
		if (geoLng != 0 && geoLat != 0) {
			changeCamera(geoLat, geoLng, 14);
		}
	}

	/**
	 * Clears markLayer, builds a Mark for each entry keyed by poiId, then adds the whole layer to
	 * the map in one call. The loop bound reads the field poiData while the entries come from
	 * poiList; the only caller passes the field, so both sizes agree. Any exception, such as a
	 * null list or an unparsable coordinate, is printed and skips addPoi, so that call adds no
	 * markers.
	 */
	public synchronized void printMark(List<PoiSearchDistanceBean.PoiData> poiList) {
		clear(markLayer);//清空数据
		try {
			//画出POI
			for (int i = 0; i < poiData.size(); i++) {
				PoiSearchDistanceBean.PoiData poiData = poiList.get(i);
				// String.valueOf followed by parseDouble turns the coordinate fields into doubles
				// whatever type they hold.
				Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.position), Double.parseDouble(String.valueOf(poiData.latitude)), Double.parseDouble(String.valueOf(poiData.longitude)));
				mark.setData(new POI(poiData.poiId, poiData.name, poiData.telephone, poiData.address, poiData.distance, poiData.logoPic, poiData.detail, poiData.latitude, poiData.longitude));
				markLayer.addPoi(poiData.poiId, mark);
			}
			addPoi(markLayer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
