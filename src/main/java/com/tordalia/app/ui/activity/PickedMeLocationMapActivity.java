/*
 * Map screen that shows a pick-me-up destination and asks the user whether to accept it. onCreate
 * sets up the map, hides the positioning buttons and sliding panel, loads the marker icon and
 * opens the dialog at once. onResume, which runs after onCreate, reads the request id, vehicle id
 * and from/to coordinates from the Intent extras, puts the marker on the destination and moves the
 * camera. The dialog buttons read those fields, and either answer goes to the server through
 * echoPickMeUp with a status string.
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
import com.tordalia.app.MyApplication;
import com.tordalia.app.map.amap.Mark;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BasePoiMapActivity;
import com.tordalia.oxygen.widget.OFAlertDialog;
import com.tordalia.oxygen.xthird.slidingpanel.SlidingPanel;

public class PickedMeLocationMapActivity extends BasePoiMapActivity {
	/**
	 * Filled in onResume from string extras; a missing or empty extra becomes 0.
	 */
	double fromLng, fromLat;
	double toLng, toLat;
	/**
	 * Request id from the Intent, sent back with the answer in echoPickMeUp.
	 */
	String recdId;
	/**
	 * May be null or empty; the dialog buttons then send the default car's objId.
	 */
	String vechid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poisearchmap);
		initMap();
		findView(R.id.positionRoleBtn).setVisibility(View.INVISIBLE);
		findView(R.id.btn_positionme).setVisibility(View.INVISIBLE);
		mSlidingPanel = (SlidingPanel) findViewById(R.id.slidingPanel);
		mSlidingPanel.setVisibility(View.GONE);
		// Decoded here because onResume builds the destination marker from this bitmap.
		bm = BitmapFactory.decodeResource(getResources(), R.drawable.poi_loca);
		showDialog();
	}
	
	@Override
	protected View initPopView() {
		// Inflated without a parent; the base map class places the returned view.
		return LayoutInflater.from(this).inflate(R.layout.poup_pecc_vehicle, null);
	}
	
	private SlidingPanel mSlidingPanel;
	// 目的地标记图标
	private Bitmap bm;
	public void showDialog() {
		OFAlertDialog deleteDialog = new OFAlertDialog(this);
		deleteDialog.setTitles(com.tordalia.oxygen.R.string.remind);
		deleteDialog.setMessage(R.string.pickedmelocationmapactivity_msg);
		deleteDialog.setPositiveButton(getString(R.string.pickedmelocationmapactivity_potvbtn));
		deleteDialog.setPositiveButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Accepting sends status "2", then passes the start and end coordinates to
				// IntentBaiDuNaviPickedMe.
				pickMeInit("2", (vechid != null && !vechid.equals("")) ? vechid : MyApplication.getDefaultCar().objId);
				IntentBaiDuNaviPickedMe(fromLat, fromLng, toLat, toLng);
			}
		});
		
		deleteDialog.setNegativeButton(getString(R.string.pickedmelocationmapactivity_natvbtn));
		deleteDialog.setNegativeButtonListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Declining sends status "3" and starts no navigation.
				pickMeInit("3", (vechid != null && !vechid.equals("")) ? vechid : MyApplication.getDefaultCar().objId);
			}
		});
		deleteDialog.show();
	}
	
	
	public void pickMeInit(String stats,String vechid) {
		showProgressHUD(getString(R.string.hud_getmycar), "echoPickMeUp");
		String params = PackagePostData.echoPickMeUp(recdId,stats,vechid);
		// No bean class is given, and uiSuccess takes no further action on this reply beyond the
		// base class.
		netPost("echoPickMeUp", params, null);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("echoPickMeUp".equals(msg.threadName)) {
			
		}
	}
	
	@Override
	protected void onPrepareInfoWindow(Mark mark) {
		TextView poup_where = (TextView) popupController.findViewById(R.id.poup_where);
		// The marker's data object is cast to a String address for the info window text.
		String address = (String) mark.getData();
		poup_where.setText(address);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// recordId,loction,vehicleId
		intent.getStringExtra("title");
		recdId = intent.getStringExtra("recdId");
		vechid = intent.getStringExtra("vechid");
		// An empty or missing extra (opened without the request's place) becomes 0.
		fromLng = Double.valueOf(android.text.TextUtils.isEmpty(intent.getStringExtra("fromLon")) ? "0" : intent.getStringExtra("fromLon"));
		fromLat = Double.valueOf(android.text.TextUtils.isEmpty(intent.getStringExtra("fromLat")) ? "0" : intent.getStringExtra("fromLat"));
		toLng = Double.valueOf(android.text.TextUtils.isEmpty(intent.getStringExtra("toLon")) ? "0" : intent.getStringExtra("toLon"));
		toLat = Double.valueOf(android.text.TextUtils.isEmpty(intent.getStringExtra("toLat")) ? "0" : intent.getStringExtra("toLat"));
		// The destination marker is added under key "0" on every resume.
		Mark mark = Mark.create(bm, toLat, toLng);
		markLayer.addPoi("0", mark);
		printMarkLayer(markLayer);
		// If either coordinate is 0, such as both being 0 when the extras are missing, the camera
		// goes to the device's own position.
		if (toLat != 0 && toLng != 0) {
			changeCamera(toLat, toLng);
		} else {
			changeCameraToMyPosition();
		}
	}

}
