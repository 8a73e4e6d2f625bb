// Stand-in for the AMap SDK's SupportMapFragment (a renderer that can't be had): a fragment holding a plain MapView.
package com.amap.api.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private MapView mapView;

	/** The same map for the fragment's whole life, even across a rebuilt view. */
	public AMap getMap() {
		if (mapView == null && getActivity() != null) {
			mapView = new MapView(getActivity());
		}
		return mapView != null ? mapView.getMap() : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mapView == null) {
			mapView = new MapView(inflater.getContext());
		} else if (mapView.getParent() != null) {
			((ViewGroup) mapView.getParent()).removeView(mapView);
		}
		return mapView;
	}
}
