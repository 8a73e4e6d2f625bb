/*
 * Shows a map with one marker that switches between a fixed car point and the device location, and
 * shows the address of a tapped point as a toast. Each button press flips isCar, swaps the button
 * icon, moves the camera and redraws the single marker through addMark. A map tap starts an
 * asynchronous reverse-geocode whose result arrives in geoListener.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;
import com.tordalia.app.ui.base.BasePoiMapActivity;

/**
 * 我的事故
 */
@Deprecated
public class MyAccidentAcitivity extends BasePoiMapActivity {

	MarkLayer markLayer;

	private double carLat;
	private double carLng;

	/**
	 * True after a press has moved to the device location; the next press goes back to the car
	 * point. It starts false.
	 */
	private boolean isCar;

	private Button positionRoleBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_accident);
		// These fixed coordinates are the car point used at start and on every return to the car.
		carLat = 39.700000;
		carLng = 116.300000;
		markLayer = new MarkLayer();
		initMap();
		// The geocoder must exist before any map tap, since onMapClick calls regeocode right away.
		eocoderSearch = new GeocodeSearch(this);
		eocoderSearch.setOnGeocodeSearchListener(this.geoListener);
		setAnimated(true);
		initView();
	}

	private void initView() {
		changeCamera(this.carLat, this.carLng);
		addMark(this.carLat, this.carLng);
		positionRoleBtn = (Button) findView(R.id.positionRoleBtn);
		positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
		positionRoleBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCar) {
					changeCamera(carLat, carLng);
					addMark(carLat, carLng);
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
					isCar = false;
				} else {
					changeCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
					addMark(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
					positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_car);
					isCar = true;
				}
			}
		});
	}

	private void addMark(double latitude, double longitude) {
		// The layer is cleared first so that only one mark, under key "1", is ever drawn.
		clear(markLayer);
		Mark mark = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.account_icon_location), latitude, longitude);
		markLayer.addPoi("1", mark);
		printMarkLayer(markLayer);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The snippet is set again to its current value before the info window is shown.
		marker.setSnippet(marker.getSnippet());
		marker.showInfoWindow();
		return super.onMarkerClick(marker);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		super.onMapClick(latLng);
		regeocode(latLng.latitude, latLng.longitude);
	}

	private GeocodeSearch eocoderSearch;
	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Only result code 1000 with a non-null formatted address leads to a toast; every
			// other result is dropped without a message.
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
					RegeocodeAddress rs = result.getRegeocodeAddress();
					String address = rs.getFormatAddress();
					Toast.makeText(MyAccidentAcitivity.this, address, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}
	};

	private void regeocode(double latitude, double longitude) {
		LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		// The query searches within a radius of 200 around the point, using AMap coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
		eocoderSearch.getFromLocationAsyn(query);
	}
}
