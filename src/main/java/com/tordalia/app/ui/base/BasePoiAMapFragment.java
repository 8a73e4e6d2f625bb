/*
 * Map fragment that shows a POI popup (name, phone and address) as the info window of a marker.
 * initMap extends the base setup by enabling the my-location layer and registering this fragment
 * as the info-window adapter, marker-click listener and map-click listener. getInfoWindow records
 * the marker, inflates a fresh popup each time, and fills it from the Mark that getPOIFromLayer
 * returns for that marker from markLayer. A tap on the map hides the recorded marker's window
 * again.
 */
package com.tordalia.app.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.map.amap.MarkLayer;

public class BasePoiAMapFragment extends BaseAMapFragment implements  AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, AMap.OnMapClickListener {

	/**
	 * Created in onCreate and searched by getInfoWindow to find the Mark behind a marker.
	 */
	protected MarkLayer markLayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markLayer = new MarkLayer();
	}


	protected View onPopViewCreate() {
		View viewParent = LayoutInflater.from(getActivity()).inflate(R.layout.poup_vehicle, null);
		return viewParent;
	}



	protected void initMap() {
		super.initMap();

		getAMap().setMyLocationEnabled(true);
		getAMap().setInfoWindowAdapter(this);
		getAMap().setOnMarkerClickListener(this);
		getAMap().setOnMapClickListener(this);

	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (mMarker != null && mMarker.isInfoWindowShown()) {
			mMarker.hideInfoWindow();
		}

	}

	private Marker mMarker;

	protected View popupController;

	protected void onPrepareInfoWindow(Mark mCurrent) {
		TextView poup_name = (TextView) popupController.findViewById(R.id.poup_name);
		TextView poup_tele = (TextView) popupController.findViewById(R.id.poup_tele);
		TextView poup_address = (TextView) popupController.findViewById(R.id.poup_address);
		// The Mark's data must be a POI, otherwise this cast throws ClassCastException.
		POI poi = (POI) mCurrent.getData();
		poup_name.setText(poi.name);
		poup_tele.setText(poi.phone);
		poup_address.setText(poi.address);
	}

	/**
	 * Writes into popupController before showing the window, so popupController must already
	 * exist, which is only the case once getInfoWindow has run.
	 */
	public void showInfoView(Mark mCurrent) {
		onPrepareInfoWindow(mCurrent);
		((Marker) mCurrent.getHolder()).showInfoWindow();

	}

	/**
	 * Returns null because getInfoWindow already supplies the whole window view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		// Remembered so that onMapClick can hide this marker's window.
		mMarker = marker;


		// A new popup view is inflated on every call, so the fields are always filled fresh.
		popupController = onPopViewCreate();

		onPrepareInfoWindow(getPOIFromLayer(markLayer, marker));
		return popupController;
	}

	/**
	 * Returning false keeps the map's default marker-click handling.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	/**
	 * Plain holder expected as the data of each Mark shown in the popup.
	 */
	protected static class POI {
		public String name;
		public String phone;
		public String address;
	}
}
