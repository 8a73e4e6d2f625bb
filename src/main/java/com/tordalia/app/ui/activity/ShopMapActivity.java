/*
 * Shows a list of businesses as markers on a map, with a card for the tapped one. The list comes
 * from MyApplication's transfer store under "businesses", and the map centre comes from the
 * geoLat/geoLng intent extras. When the map loads, printMark places the markers and the camera
 * moves to the centre. A marker tap goes through onMarkerClick to markShow, which swaps the marker
 * icons and fills the card; a map tap hides the card. lastMarker carries the highlighted marker
 * from one tap to the next.
 */
package com.tordalia.app.ui.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class ShopMapActivity extends BasePoiMapActivity {
    /**
     * Set in onMarkerClick only after markShow runs, so markShow still sees the previously
     * highlighted marker and can reset its icon.
     */
    Marker lastMarker;// 上一次选中的Marker
    RelativeLayout markLayout;
    private SlidingPanel mSlidingPanel;
    Button positionRoleBtn;

    private double geoLat;
    private double geoLng;

    private String type;

    private boolean isCar = true;
    private boolean isOut = false;
    ImageView service_map_shop_picture;
    TextView service_map_shop_name, service_map_shop_address, service_map_shop_tell, service_map_shop_distance;

    private DisplayImageOptions displayImageOptions;
    LinearLayout ll_navi; //导航

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_map);
        setTitles("服务商家");

        initMap();
        setAnimated(true);
        getAMap().setMyLocationEnabled(true);
        mUiSettings.setMyLocationButtonEnabled(false);
        // The default is the field's current value, 0.0 at this point, so a missing extra leaves
        // 0, which both the button and onMapLoaded treat as no position.
        geoLat = getIntent().getDoubleExtra("geoLat", geoLat);
        geoLng = getIntent().getDoubleExtra("geoLng", geoLng);
        markLayout = (RelativeLayout) findView(R.id.markLayout);
        positionRoleBtn = (Button) findViewById(R.id.positionRoleBtn);
        positionRoleBtn.setBackgroundResource(R.drawable.cxz_location_button_location_person);
        positionRoleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A coordinate of exactly 0 counts as unset; zoom level 14 matches the one used in
                // onMapLoaded.
                if ((geoLng != 0) && (geoLat != 0)) {
                    changeCamera(geoLat, geoLng, 14);
                }
            }
        });

        // Unchecked cast of whatever was stored under "businesses"; a null result selects the
        // branch below.
        poiData = (List<PoiSearchDistanceBean.PoiData>) MyApplication.getFromTransfer("businesses");

        // With no list, the map starts on the user's own position, and the card views and ll_navi
        // stay unbound; markShow relies on them, so it needs the else branch to have run.
        if (poiData == null) {
            setInitMyPos(true);
        } else {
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
            ll_navi = (LinearLayout) findView(R.id.ll_navi);
        }
    }

    /**
     * Expects each marker's object to be a Mark whose data is a POI, which is how printMark builds
     * them.
     */
    public void markShow(Marker marker) {
        Mark mark = (Mark) marker.getObject();
        final POI poi = (POI) mark.getData();

        if (lastMarker != null) {
            Mark lastMark = (Mark) lastMarker.getObject();
            POI lastPoi = (POI) lastMark.getData();
            // Returns the previous selection to the plain icon. If the same marker is tapped
            // again, the next line re-highlights it.
            lastMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position));
        }

        marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.position_hl));

        markLayout.setVisibility(View.VISIBLE);
        // Rebuilt on every tap, with the same default image for loading and for failure.
        displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
        ImageLoader.getInstance().displayImage(poi.iconUrl, service_map_shop_picture, displayImageOptions);
        service_map_shop_name.setText(poi.name);
        service_map_shop_address.setText(poi.address);
        service_map_shop_tell.setText(poi.phone);
        // The distance is shown as received, without unit or formatting.
        service_map_shop_distance.setText(poi.distance);

        // The listener is replaced on each tap, so navigation always targets the POI captured
        // here, which is the one last shown.
        ll_navi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBaiDduNavi(poi.lat, poi.lng);

            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Only the card is hidden; the last marker keeps its highlighted icon and lastMarker is
        // not cleared.
        markLayout.setVisibility(View.GONE);
        super.onMapClick(latLng);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Mark mark = (com.tordalia.app.map.amap.Mark) marker.getObject();
        markShow(marker);
        lastMarker = marker;

        return super.onMarkerClick(marker);
    }

    @Override
    public void onMapLoaded() {
        // 多点布局
        if ((geoLng != 0) && (geoLat != 0)) {
            printMark(poiData);
            changeCamera(geoLat, geoLng, 14);

        }

    }

    List<PoiSearchDistanceBean.PoiData> poiData;

    public synchronized void printMark(List<PoiSearchDistanceBean.PoiData> poiList) {
        // Clearing first keeps repeated calls from stacking duplicate markers.
        clear(markLayer);
        try {
            // A null list throws here inside the try; it is caught, so the layer stays cleared and
            // nothing is added.
            for (int i = 0; i < poiList.size(); i++) {
                PoiSearchDistanceBean.PoiData poi = poiList.get(i);
                // Coordinates of any type go through String.valueOf and then parseDouble, e.g.
                // 30.75 becomes "30.75" and then 30.75. Non-numeric text throws, ending the loop
                // and skipping addPoi, so no markers appear at all.
                Mark mark1 = Mark.create(BitmapFactory.decodeResource(getResources(), R.drawable.position), Double.parseDouble(String.valueOf(poi.latitude)), Double.parseDouble(String
                        .valueOf(poi.longitude)));
                mark1.setData(new POI(poi.poiId, poi.name, poi.telephone, poi.address, poi.distance, poi.logoPic, poi.detail, poi.latitude, poi.longitude));
                markLayer.addPoi(poi.poiId, mark1);
            }
            addPoi(markLayer);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
