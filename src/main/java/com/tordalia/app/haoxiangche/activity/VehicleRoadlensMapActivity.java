/*
 * Shows RoadlensFragment with a default style and a position handed over through MyApplication,
 * and wires an action-bar car button that toggles the folder view. The back key is first routed to
 * the fragment's video view when it is not zoomed; otherwise the screen finishes.
 */
package com.tordalia.app.haoxiangche.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.model.LatLng;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.haoxiangche.bean.VehicleStyle;
import com.tordalia.app.haoxiangche.fragment.RoadlensFragment;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.OFActionBar;

public class VehicleRoadlensMapActivity extends BaseActivtiy {

    private VehicleStyle vehicleStyle;
    RoadlensFragment mapFragment;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // vehicleStyle is cleared just above, so the default "附近" style with an empty first
        // argument is always used.
        vehicleStyle = null;
        if (vehicleStyle == null) {
            vehicleStyle = new VehicleStyle("", "附近");
        }
        // resPos is whatever was stored under that key; the cast expects a LatLng or null.
        LatLng resPos = (LatLng) MyApplication.getFromTransfer("resPos");
        mapFragment = new RoadlensFragment(vehicleStyle, resPos);

        getSupportFragmentManager().beginTransaction().replace(R.id.container, mapFragment).commit();
        setTitles("瞄一眼");
        mActionBar.showCar(mapFragment);
        mActionBar.addFolderView();
        View folderView = mActionBar.getFolderView();
        // The folder view starts hidden, and the car button then flips it between VISIBLE and
        // GONE.
        if (folderView != null && folderView.getVisibility() == View.VISIBLE) {
            mActionBar.getFolderView().setVisibility(View.GONE);
        }
        mActionBar.setOnCarClickListener(new OFActionBar.OnCarClickListener() {
            
            @Override
            public void onClick() {
                if (mActionBar.getFolderView().getVisibility() == View.VISIBLE) {
                    mActionBar.getFolderView().setVisibility(View.GONE);
                } else {
                    mActionBar.getFolderView().setVisibility(View.VISIBLE);
                }
                
            }
        });
    }

    @Override
    public OFActionBar getmActionBar() {
        return super.getmActionBar();
    }

    @Override
    public void onBackPressed() {
        // With a fragment present, back calls performClick on the video view and then narrow while
        // isZoom is false; the activity finishes only when isZoom is true, the view is null, or
        // there is no fragment.
        if (mapFragment != null) {
            if (!mapFragment.isZoom && mapFragment.mVideoView != null) {
                mapFragment.mVideoView.performClick();
                mapFragment.narrow();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }
}
