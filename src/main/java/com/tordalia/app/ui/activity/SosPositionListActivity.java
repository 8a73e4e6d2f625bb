/*
 * Builds the rescue-point screen. On creation it posts up to three requests: the bound car's
 * rescue status, the assigned rescue department and the list of other rescue organisations.
 * uiSuccess routes each reply by its thread name to fill the department card, the adapter-backed
 * list or the push banner. The default car read once in onCreate is shared by every request and by
 * both call paths, which report a rescue only when that car is bound and has a non-zero position.
 * Replies can arrive in any order, so the map button may forward fields that are still null when
 * it is tapped.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.PoiSearchAdapter;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.SosOtherListBean;
import com.tordalia.app.bean.SosPositionBean;
import com.tordalia.app.bean.VehicleRescueDetailBean;
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.oxygen.util.OFJsonUtil;

import java.util.ArrayList;

public class SosPositionListActivity extends BaseActivtiy implements View.OnClickListener {
	
	private ListView sosOtherList;
	private PoiSearchAdapter adapter;
	private TextView sos_name_text;
	private TextView sos_distance_text;
	private TextView sos_desc_text;
	private TextView sos_address_text;
	private TextView sos_othershow;
	private TextView sos_tele_text;
	private Button sos_map_btn;
	private Button sos_tel_btn;
	private String sos_longitude;
	private String sos_latitude;
	/**
	 * JSON of the last organisation-list reply, forwarded whole to the list map; it stays null
	 * until that reply arrives.
	 */
	private String sosOtherString;
	private View sos4S;
	/**
	 * Default car captured in onCreate; when it is null, every request sends an empty car id.
	 */
	private CarInfo curCarInfo;
	private TextView sos_push_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sos_positionlist);
		setTitles(com.tordalia.oxygen.R.string.rescuepoint);
		sos4S = findViewById(R.id.sos4s);
		sos_push_text = (TextView) findViewById(R.id.sos_push);
		sos_push_text.setOnClickListener(this);
		sos_name_text = (TextView) findViewById(R.id.sos_name);
		sos_distance_text = (TextView) findViewById(R.id.sos_distance);
		sos_desc_text = (TextView) findViewById(R.id.sos_desc);
		sos_address_text = (TextView) findViewById(R.id.sos_address);
		sos_tele_text = (TextView) findViewById(R.id.sos_tele);
		sos_map_btn = (Button) findViewById(R.id.sos_mapbtn);
		sos_tel_btn = (Button) findViewById(R.id.sos_telbtn);
		sos_othershow = (TextView) findViewById(R.id.sos_othershow);
		sosOtherList = (ListView) findViewById(R.id.sos_otherlist);
		adapter = new PoiSearchAdapter(this);
		// This listener only reports the rescue, using the same guard as the phone button.
		// Coordinates are truncated to int before the zero check, so a latitude of 0.7 becomes 0
		// and the report is skipped.
		adapter.setCallClickListener(new PoiSearchAdapter.callClickListener() {
		
			@Override
			public void callClickListener(View v) {
				if (curCarInfo != null && curCarInfo.isBinded()) {
					int lat = (int) curCarInfo.latitude;
					int lng = (int) curCarInfo.longitude;
					if (!(lat == 0 || lng == 0)) {
						reportRescue();
					}
				}
			}
		});
		sosOtherList.setAdapter(adapter);

		// Forwards the department card's displayed text plus the raw coordinates, so the address
		// and phone extras include the label prefixes set in uiSuccess.
		setRightBtn(com.tordalia.oxygen.R.string.map, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SosPositionListActivity.this, SosListMapActivity.class);
				intent.putExtra("sosname", sos_name_text.getText().toString());
				intent.putExtra("soslongitude", sos_longitude);
				intent.putExtra("soslatitude", sos_latitude);
				intent.putExtra("sosaddress", sos_address_text.getText().toString());
				intent.putExtra("sostele", sos_tele_text.getText().toString());
				intent.putExtra("results",sosOtherString);
				startActivity(intent);
			}
		});
	
		// The status query needs a car id, so it is skipped when there is no default car, while
		// the two lookups below fall back to the operator department.
		curCarInfo = MyApplication.getDefaultCar();
		if (curCarInfo != null) {
			getVehicleRescueDetail();
		}
		getSosPosition();
		getSosOtherList();
	
	}
	
	private void reportRescue() {
		String params = PackagePostData.reportRescue(curCarInfo.objId);
		netPost("reportRescue", params, OFBaseBean.class);
	}
	
	private void getVehicleRescueDetail() {
		showProgressHUD("", "vehicleRescueDetail");
		String params = PackagePostData.vehicleRescueDetail(curCarInfo.objId);
		netPost("vehicleRescueDetail", params, VehicleRescueDetailBean.class);
	}
	
	/**
	 * The store id prefers the default car's authorisation id and falls back to the operator
	 * department from preferences when there is no car or that id is empty. The current location
	 * from LocManager is sent as strings.
	 */
	private void getSosPosition() {
		showProgressHUD("", "departmentDetail");
		String storeId;
		if (MyApplication.getDefaultCar() != null && !TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
			storeId = MyApplication.getDefaultCar().authId;
		} else {
			storeId = MyApplication.getPref().operatorDeptId;
		}

		netPost("departmentDetail", PackagePostData.departmentDetail(storeId, curCarInfo == null ? "" : curCarInfo.objId, "" + LocManager.getInstance().getMyLatitude(), "" + LocManager.getInstance().getMyLongitude()),
				SosPositionBean.class);
	}
	
	private void getSosOtherList() {
		showProgressHUD("", "resuceOrgList");
		// Same department fallback as getSosPosition, written as nested ternaries: no car or an
		// empty authId gives operatorDeptId, otherwise authId.
		netPost("resuceOrgList", PackagePostData.resuceOrgList(curCarInfo == null ? "" : curCarInfo.objId, curCarInfo==null?MyApplication.getPref().operatorDeptId:AndroidUtils.isStringEmpty(curCarInfo.authId)?MyApplication.getPref().operatorDeptId:curCarInfo.authId),
				SosOtherListBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		// Each branch casts responsebean to the bean type posted under that thread name, so these
		// names must match the ones passed to netPost.
		if (msg.threadName.equals("departmentDetail")) {
			// The department card stays hidden until this reply arrives.
			sos4S.setVisibility(View.VISIBLE);
			final SosPositionBean bean = (SosPositionBean) msg.responsebean;
			sos_name_text.setText(bean.detail.deptName);
			sos_distance_text.setText(bean.detail.distance);
			sos_desc_text.setText(bean.detail.deptNote);
			sos_address_text.setText(getString(com.tordalia.oxygen.R.string.address) + bean.detail.address);
			sos_tele_text.setText(getString(com.tordalia.oxygen.R.string.tele) + bean.detail.rescuePhone);
			sos_longitude = bean.detail.longitude;
			sos_latitude = bean.detail.latitude;
			sos_map_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The detail map receives id "0", the rescue-point label as its type and the
					// raw coordinate strings captured in this closure.
					Intent intent = new Intent(getBaseContext(), PoiSearchResultMapActivity.class);
					intent.putExtra("poi_id", "0");
					intent.putExtra("poi_name", bean.detail.deptName);
					intent.putExtra("poi_address", bean.detail.address);
					intent.putExtra("poi_tele", bean.detail.rescuePhone);
					intent.putExtra("poi_desc", bean.detail.deptNote);
					intent.putExtra("poi_type", getText(com.tordalia.oxygen.R.string.rescuepoint));
					intent.putExtra("longitudeString", bean.detail.longitude);
					intent.putExtra("latitudeString", bean.detail.latitude);
					startActivity(intent);
				}
			});
			
			// With no rescue phone the button becomes INVISIBLE, which keeps its layout space, and
			// no click listener is attached.
			if (AndroidUtils.isStringEmpty(bean.detail.rescuePhone)) {
				sos_tel_btn.setVisibility(View.INVISIBLE);
			} else {
				sos_tel_btn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (curCarInfo != null && curCarInfo.isBinded()) {
							int lat = (int) curCarInfo.latitude;
							int lng = (int) curCarInfo.longitude;
							if (!(lat == 0 || lng == 0)) {
								reportRescue();
							}
						}
						// The dial happens whether or not the rescue report was sent.
						AndroidUtils.startDial(SosPositionListActivity.this, bean.detail.rescuePhone);
					}
				});
			}
			
		} else if (msg.threadName.equals("resuceOrgList")) {
			// The list returned by getData is cleared and refilled in place, so a repeated reply
			// replaces the entries rather than appending to them; notifyDataSetChanged then
			// redraws the list.
			ArrayList<PoiInfo> date = adapter.getData();
			date.clear();
			SosOtherListBean bean = (SosOtherListBean) msg.responsebean;
			sosOtherString=OFJsonUtil.getJsonFromObject(bean);
			final int count = bean.detail.resuceOrgList.size();
			for (int i = 0; i < count; i++) {
				SosOtherListBean.ResuceOrgList temp = bean.detail.resuceOrgList.get(i);
				String name = temp.orgName;
				String longitude = temp.longitude;
				String latitude = temp.latitude;
				String address = temp.orgAddress;
				String phone = temp.phone;
				String desc = temp.desc;
				String distance = temp.distance;
				String pic = temp.icon;
				// Ids are one-based positions stored as strings, so the third organisation gets
				// "3". Every entry takes the rescue-point label as its type and an empty last
				// field.
				PoiInfo poiInfo = new PoiInfo("" + (i + 1), name, longitude, latitude, getString(com.tordalia.oxygen.R.string.rescuepoint), phone, address, desc, distance, pic, "");
				date.add(poiInfo);
			}
			adapter.notifyDataSetChanged();
		} else if (msg.threadName.equals("vehicleRescueDetail")) {
			VehicleRescueDetailBean bean=(VehicleRescueDetailBean)msg.responsebean;
			// The banner appears only for status 1, with rescueTime filled into the sospush format
			// string; any other status leaves it hidden.
			if(bean.detail.status==1){
				sos_push_text.setVisibility(View.VISIBLE);
				sos_push_text.setText(String.format(getString(com.tordalia.oxygen.R.string.sospush), bean.detail.rescueTime));
			}
		}
	}
	
	@Override
	public void uiError(OFNetMessage msg) {
		// Errors on the report and status queries are dropped here instead of going to the base
		// handler.
		if("reportRescue".equals(msg.threadName)){
			
		}else if("vehicleRescueDetail".equals(msg.threadName)){
			
		}else if (msg.threadName.equals("departmentDetail")) {
			// When the department lookup fails and openResuceSet is anything but "0", the
			// other-points label is shown and the organisation list is requested again.
			if (!"0".equals(MyApplication.getPref().openResuceSet)){
				sos_othershow.setVisibility(View.VISIBLE);
				getSosOtherList();
			}
		}else{
			super.uiError(msg);
		}
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		// A failed rescue report is kept from the base handler; every other failure goes to it.
		if("reportRescue".equals(msg.threadName)){
			
		}else{
			super.uiFailure(msg);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The push banner is the only view wired to this listener; it opens the live tracking map
		// in rescue mode (type 1).
		if(v == sos_push_text){
			Intent intent = new Intent(this, SosTrackMapActivity.class);
			intent.putExtra("resuceType", 1);
			startActivity(intent);
		}
	}
}
