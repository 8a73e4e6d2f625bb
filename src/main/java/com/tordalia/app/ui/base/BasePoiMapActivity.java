/*
 * Shows POI markers on an AMap map and builds their popup info windows from each marker's POI
 * data. When the map asks for a window, getInfoWindow inflates a fresh popup into popupController
 * and then has onPrepareInfoWindow fill it, so that method relies on the inflate having happened
 * first. Map clicks close the last-built window, and marker clicks are left to the map's default
 * handling.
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
import com.tordalia.app.utils.AndroidUtils;

/**
 * draw POI on every map. mMarker keeps the marker whose info window was last built in getInfoWindow.
 */
public class BasePoiMapActivity extends BaseAMapActivity implements AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    /**
     * Passed to getPOIFromLayer to find the mark behind a clicked marker; created in onCreate.
     */
    protected MarkLayer markLayer;
    /**
     * Replaced on every getInfoWindow call; onPrepareInfoWindow looks up its text views here.
     */
    protected View popupController;

    private Marker mMarker;

    /**
     * Constructors leave the fields they skip at null or zero; contracter is set by none of them
     * and must be assigned directly to appear on the popup.
     */
    public static class POI {
        public POI(String poiId, String name, String phone, String address) {
            this.poiId = poiId;
            this.name = name;
            this.phone = phone;
            this.address = address;
        }

        public POI(String poiId, String name, String phone, String address, String iconUrl, String distance, String id, int isVendor, double lat, double lng) {
            this.poiId = poiId;
            this.name = name;
            this.phone = phone;
            this.address = address;
            this.iconUrl = iconUrl;
            this.distance = distance;
            this.id = id;
            this.isVendor = isVendor;
            this.lat = lat;
            this.lng = lng;
        }

        /**
         * Here distance comes before iconUrl, the reverse of the ten-argument constructor, and
         * WebUrl takes the place of id and isVendor.
         */
        public POI(String poiId, String name, String phone, String address, String distance, String iconUrl, String WebUrl, double lat,double lng) {
            this.poiId = poiId;
            this.name = name;
            this.phone = phone;
            this.address = address;
            this.iconUrl = iconUrl;
            this.distance = distance;
            this.WebUrl = WebUrl;
            this.lat = lat;
            this.lng = lng;
        }

        public String poiId;
        public String name;
        public String phone;
        public String address;
        public String iconUrl;
        public String distance;
        public String contracter;
        public int isVendor;
        public String id;
        public String WebUrl;
        public double lat;
        public double lng;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        markLayer = new MarkLayer();
    }

    /**
     * An overriding layout must still contain the four poup_ views that onPrepareInfoWindow looks
     * up.
     */
    protected View initPopView() {
        return LayoutInflater.from(BasePoiMapActivity.this).inflate(R.layout.poup_vehicle, null);
    }

    @Override
    protected void initMap() {
        super.initMap();
        getAMap().setMyLocationEnabled(true);
        getAMap().setOnMarkerClickListener(this);
        getAMap().setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLong) {
        // Only the marker from the latest getInfoWindow is tracked, so only its window is closed
        // here.
        if (mMarker != null && mMarker.isInfoWindowShown()) {
            mMarker.hideInfoWindow();
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed, so the map runs its default marker
        // handling.
        return false;
    }

    protected void onPrepareInfoWindow(Mark theMark) {
        TextView poup_name = (TextView) popupController.findViewById(R.id.poup_name);
        TextView poup_contracter = (TextView) popupController.findViewById(R.id.poup_contracter);
        TextView poup_tele = (TextView) popupController.findViewById(R.id.poup_tele);
        TextView poup_address = (TextView) popupController.findViewById(R.id.poup_address);

        // The cast assumes the mark's data is a POI; any other type throws ClassCastException.
        POI poi = (POI) theMark.getData();
        poup_name.setText(poi.name);
        poup_tele.setText(poi.phone);
        // An empty address collapses its row; otherwise the text is the address string resource
        // followed directly by the address, with no separator added here.
        if (AndroidUtils.isStringEmpty(poi.address))
            poup_address.setVisibility(View.GONE);
        else {
            poup_address.setVisibility(View.VISIBLE);
            poup_address.setText(getString(com.tordalia.oxygen.R.string.address) + poi.address);
        }
        if (AndroidUtils.isStringEmpty(poi.contracter))
            poup_contracter.setVisibility(View.GONE);
        else {
            poup_contracter.setVisibility(View.VISIBLE);
            poup_contracter.setText(getString(com.tordalia.oxygen.R.string.contract) + poi.contracter);
        }
    }

    public void showInfoView(Mark theMark) {
        ((Marker) theMark.getHolder()).showInfoWindow();
    }

    @Override
    public View getInfoWindow(Marker theMarker) {
        // Recorded first so that onMapClick can later hide this window.
        mMarker = theMarker;
        popupController = initPopView();
        onPrepareInfoWindow(getPOIFromLayer(markLayer, theMarker));
        return popupController;
    }
}
