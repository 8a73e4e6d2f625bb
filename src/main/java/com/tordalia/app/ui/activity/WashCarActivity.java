/*
 * Confirms a quick car-wash order described by a JSON string in the "content" extra. initView
 * stores that JSON's fields, records the current time as the service time, and requests the user's
 * vehicle list so the plate number can be shown. The confirm button posts addImmediaService with
 * those fields, and a successful reply closes the screen. Any field missing from the JSON stays
 * null and is sent as null.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.GetVehicleListByUserIdBeaan;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WashCarActivity extends BaseActivtiy {

	TextView tv_lpno, tv_type, tv_score, tv_time;
	Button btn_sure, btn_cancel;
	JSONObject params;
	String userId, vehicleId, lpno, servicePoint, serviceType, serviceTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_car);
		setTitles("快速洗车");
		initView();
	}

	private void initView() {
		tv_lpno = (TextView) findViewById(R.id.tv_lpno);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_score = (TextView) findViewById(R.id.tv_score);
		tv_time = (TextView) findViewById(R.id.tv_time);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);

		// Captured once when the screen opens, at minute precision, and sent unchanged on confirm,
		// so the order carries the opening time, not the moment of confirming.
		serviceTime = TimeUtil.getNowTime("yyyy-MM-dd HH:mm");
		tv_time.setText(getString(R.string.service_time_txt, serviceTime));

		// A JSONException stops parsing at the failing key: fields read before it keep their
		// values, later ones stay null, and the screen still shows.
		try {
			params = new JSONObject(getIntent().getStringExtra("content"));
			if (params.has("serviceType")) {
				serviceType = params.getString("serviceType");
				// Only serviceType "1" sets the type label; any other value leaves the layout's
				// text.
				if ("1".equals(serviceType)) {
					tv_type.setText(getString(R.string.service_type_txt, "洗车"));
				}
			}
			if (params.has("userId")) {
				userId = params.getString("userId");
			}
			if (params.has("lpno")) {
				lpno = params.getString("lpno");
			}
			if (params.has("vehicleId")) {
				vehicleId = params.getString("vehicleId");
			}
			if (params.has("servicePoint")) {
				servicePoint = params.getString("servicePoint");
				tv_score.setText(getString(R.string.order_score_txt, servicePoint));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addImmediaService();
			}
		});
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Sent after the JSON is parsed because the request needs serviceType and userId from it.
		getVehicleListByUserId();
	}

	private void getVehicleListByUserId() {
		String params = PackagePostData.getVehicleListByUserId(serviceType, userId);
		showProgressHUD("", "getVehicleListByUserId");
		netPost("getVehicleListByUserId", params, GetVehicleListByUserIdBeaan.class);
	}

	public void addImmediaService() {
		// The logged-in user's id from MyApplication preferences goes first, followed by the
		// customer userId taken from the payload.
		String params = PackagePostData.addImmediaService(MyApplication.getPref().userId, userId, vehicleId, serviceType, serviceTime, servicePoint);
		showProgressHUD("", "addImmediaService");
		netPost("addImmediaService", params, OFBaseBean.class);
	}


	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("addImmediaService".equals(msg.threadName)) {
			showToast("处理成功");
			finish();
		}
		if ("getVehicleListByUserId".equals(msg.threadName)) {
			GetVehicleListByUserIdBeaan getVehicleListByUserIdBeaan = (GetVehicleListByUserIdBeaan) msg.responsebean;
			// Replaces the payload plate number with the one the server lists for vehicleId;
			// a null vehicleId matches no vehicle.
			for(GetVehicleListByUserIdBeaan.VehicleList v : getVehicleListByUserIdBeaan.detail.vehicleList){
				if(vehicleId != null && vehicleId.equals(v.vehicleId)){
					lpno = v.plateNo;
				}
			}
			tv_lpno.setText(getString(R.string.plate_number_txt, lpno));
		}
	}
	
	

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);

	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		super.uiFailure(msg);
		
	}
	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
	}

	
}
