/*
 * Lets the user pick a map location and returns it to the calling screen. The map opens on
 * LocManager's current position, with a marker placed there. The location button toggles a lock.
 * Locking takes the map centre, looks up its address on a background thread and shows it through a
 * Handler, and makes mHideView consume touches. Unlocking clears the chosen point. Back always
 * finishes with RESULT_OK, but attaches latitude, longitude and address only while a point is
 * locked.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;

import java.util.List;

/** 位置选取 */
public class MyLocationMapActivity extends BasePoiMapActivity implements View.OnClickListener {

    /**
     * True while a centre point is chosen; only the location button flips it.
     */
    private boolean isLockMap;
    private View mHideView;
    private Button mLocationBtn;

    private TextView mTextRescuePush;
    private TextView mTextRescuePosition;
    /**
     * Written by the geocoding thread, then read on the main thread by the handler and by
     * onBackPressed.
     */
    private String mAddress = "";
    /**
     * Non-null only while locked; onBackPressed uses it to decide whether to return a position.
     */
    private LatLng latlng;
    private Geocoder coder;

    private static final int HANDLEID = 2000;
    private Thread infoThread;

    /**
     * onCreate replaces this with a handler that copies mAddress into the position text.
     * getAddress runs only from a click, so it always finds the replacement.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mylocationmap);
        setTitle(com.tordalia.oxygen.R.string.mylocation_title);
        initMap();
        setAnimated(true);
        getAMap().setMyLocationEnabled(true);
        coder = new Geocoder(this);

        // 控件
        mHideView = findViewById(R.id.hideview);
        mLocationBtn = (Button) findViewById(R.id.locationbtn);
        mLocationBtn.setOnClickListener(this);
        mTextRescuePush = (TextView) findViewById(R.id.rescuepush);
        mTextRescuePush.setOnClickListener(this);
        mTextRescuePosition = (TextView) findViewById(R.id.rescueposition);

        // handleMessage ignores the message contents, including HANDLEID; any message simply shows
        // the current mAddress.
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                mTextRescuePosition.setText(mAddress);
            };
        };
        addMark();
    }

    @Override
    public void onClick(View v) {
        if (v == mLocationBtn) {
            if (isLockMap) {
                // Clearing the point means a later back press returns no position.
                latlng = null;
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_ok);
                // Returning false leaves touches on mHideView to their normal handling.
                mHideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                isLockMap = false;
            } else {
                mLocationBtn.setBackgroundResource(R.drawable.cxz_sos_accident_map_button_location_edit);
                // The camera target is the point at the centre of the visible map.
                latlng = getAMap().getCameraPosition().target;

                getAddress(latlng.latitude, latlng.longitude);

                // Returning true consumes every touch on mHideView.
                mHideView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                isLockMap = true;
            }
        }
    }

    private void getAddress(final double mlat, final double mLon) {
        // Interrupts any lookup still running before starting a new one, so infoThread always
        // refers to the newest thread.
        if (infoThread != null && infoThread.isAlive()) {
            infoThread.interrupt();
        }
        infoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The lookup runs off the main thread. It asks for up to 500 results, but only
                    // the first is used.
                    List<Address> address = coder.getFromLocation(mlat, mLon, 500);
                    if (address != null && address.size() > 0) {
                        Address addres = address.get(0);
                        // If no result comes back or the lookup throws, mAddress and the shown
                        // text keep their previous values.
                        mAddress = addres.getAdminArea() + addres.getSubLocality() + addres.getFeatureName();
                        handler.sendMessage(Message.obtain(handler, HANDLEID));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        infoThread.start();
    }

    @Override
    public void onBackPressed() {
        // 回传位置
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        double latitude, longitude;

        // A back press while unlocked returns an Intent with no bundle. A back press while locked
        // but before the lookup finishes returns the previous address, or "" if none was found
        // yet.
        if (latlng != null) {
            latitude = latlng.latitude;
            longitude = latlng.longitude;
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            bundle.putString("mAddress", mAddress);
            intent.putExtra("bundle", bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void addMark() {
        // Clears the layer first, so repeated calls leave a single marker.
        clear(markLayer);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.cxz_location_icon_mileage);
        Mark mark = Mark.create(bitmap, LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
        // The marker is stored under key "0" at the position LocManager reports.
        markLayer.addPoi("0", mark);
        printMarkLayer(markLayer);
        // Moves the camera to the same position, so the map centre and the marker start together.
        changeCamera(LocManager.getInstance().getMyLatitude(), LocManager.getInstance().getMyLongitude());
    }

}
