/*
 * Shows one violation location as a marker on a map. onCreate sets the layout, initialises the
 * map, hides the locate and role buttons and the sliding panel, and decodes the marker bitmap
 * once. onResume reads the title, address text and coordinates from intent extras and adds a mark
 * under key "0" that carries the address. onPrepareInfoWindow later shows that address in the
 * popup. The camera goes to the user's own position when the longitude extra is "0"; otherwise it
 * centres on the given point.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

/**
 * 违章地图综合界面
 */
public class PeccPositionMapActivity extends BasePoiMapActivity {
	private Bitmap bm;
	private SlidingPanel mSlidingPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
		findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);

		// The bitmap is decoded once here and reused by every onResume, so it must exist before
		// the first mark is created.
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);

	}

	@Override
	protected View initPopView() {
		// The popup view is this layout; onPrepareInfoWindow looks up its poup_where text view.
		return LayoutInflater.from(this).inflate(R.layout.poup_pecc_vehicle,
				null);

	}

	@Override
	protected void onPrepareInfoWindow(Mark i) {
		TextView poup_where = (TextView) popupController
				.findViewById(R.id.poup_where);
		// The mark's data is the "where" string set in onResume, so this cast depends on that.
		String address = (String) i.getData();
		poup_where.setText(address);

	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		String mBrandId = intent.getStringExtra("mBrandId");
		String where = intent.getStringExtra("where");
		String longitudeString = intent
				.getStringExtra("longitude");
		String latitudeString = intent
				.getStringExtra("latitude");
		setTitles(mBrandId);

		// Both coordinates arrive as decimal strings and are parsed here before the "0" check
		// below.
		double lng = Double.valueOf(longitudeString);
		double lat = Double.valueOf(latitudeString);

		// Mark.create takes latitude before longitude, the reverse of the order the extras are
		// read in.
		Mark mark = Mark.create(bm, lat, lng);
		mark.setData(where);
		markLayer.addPoi("0", mark);
		printMarkLayer(markLayer);

		// This compares the raw string, so only exactly "0" goes to the user's position. For
		// example, "0.0" takes the else branch and centres on (0.0, 0.0).
		if (longitudeString.equals("0")) {// 如果没有坐标就不要显示了
			changeCameraToMyPosition();
		} else {
			changeCamera(lat, lng);
		}

	}
}
