/*
 * Shows a menu whose buttons open car accounting, a parking countdown or booking, and on creation
 * it requests the granted vehicle list to decide where booking goes. requestInfoData posts under
 * the thread name "carBind", and uiSuccess stores the returned list in the static carInfoList and
 * hands it to the CarListAdapter. onLineBook reads that list: exactly one bound vehicle leads to
 * CarSetHasActivity, with the vehicle and the adapter placed in MyApplication's transfer store,
 * and any other count leads to ServiceRenewalActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;

public class ServiceForFriendActivity extends BaseActivtiy{
	public CarListAdapter adapter;
	/**
	 * Being static, the list outlives this activity, so a new instance sees the previous result
	 * until its own request returns.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_friend);
		setTitles(getString(com.tordalia.oxygen.R.string.main_box));
		// The adapter is not attached to a view here and only holds the vehicle data that
		// onLineBook passes on.
		adapter = new CarListAdapter(this);
		requestInfoData();
	}
	public void on4sIntroduction(View view){
		if(MyApplication.getDefaultCar()==null){
			Toast.makeText(ServiceForFriendActivity.this, com.tordalia.oxygen.R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(ServiceForFriendActivity.this, KeepAccountsActivity.class);
			startActivity(intent);
		}
	}
	
	public void onVehicleSale(View view){
		Intent intent = new Intent(ServiceForFriendActivity.this, CountDownActivity.class);
		startActivity(intent);
	}
	public void onLineBook(View view) {
		if(MyApplication.getDefaultCar()==null){
			Toast.makeText(ServiceForFriendActivity.this, com.tordalia.oxygen.R.string.sffa_toast_msg, Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = null;
			// A null list, meaning no reply yet, takes the renewal path, and so do zero or several
			// vehicles.
			if (carInfoList != null && carInfoList.size() ==1) {
				//这里要进行判断，没有进行绑定，无法进行预定
				if(carInfoList.get(0).isbind.equals("0")){
					Toast.makeText(ServiceForFriendActivity.this, com.tordalia.oxygen.R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
					return;
				}
				intent = new Intent(ServiceForFriendActivity.this, CarSetHasActivity.class);
				// Both objects are handed to CarSetHasActivity through the transfer store, not as
				// intent extras.
				MyApplication.putToTransfer("carInfo", adapter.getItem(0));
				MyApplication.putToTransfer("carAdapter", adapter);
			} else {
				intent = new Intent(ServiceForFriendActivity.this, ServiceRenewalActivity.class);
			}
			startActivity(intent);
		}
	}


	public void requestInfoData() {
		String requestData = PackagePostData.getGrantedVehicleList(0);
		netPost("carBind", requestData, VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		if ("carBind".equals(threadName)) {
			VehicleBean vehicleBean = (VehicleBean) msg.responsebean;
			if (vehicleBean != null) {
				// A missing list leaves carInfoList as it was; an empty one clears it.
				if (vehicleBean.detail.vehicleList != null) {
					carInfoList = vehicleBean.detail.vehicleList;
				}
			}
			// Guarantees the adapter a non-null list even when no reply has ever carried vehicles.
			if(carInfoList==null){
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			adapter.notifyDataSetChanged();
		}
	}
}
