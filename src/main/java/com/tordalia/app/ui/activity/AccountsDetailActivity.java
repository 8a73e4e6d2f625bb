/*
 * Shows one bookkeeping record taken from MyApplication's transfer store under "info": its type
 * icon and name, the date with its weekday, the cost, and a note row and an address row that are
 * hidden when empty. It also starts a high-accuracy location client that updates every 30 s and
 * stops it on the first fix that has an extras bundle. The client is destroyed in onDestroy.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.TimeUtil;

/**
 * 功能：记账中心的记录
 * 
 */
public class AccountsDetailActivity extends BaseActivtiy implements AMapLocationListener{

	private LinearLayout  ll_bz;
	private LinearLayout ll_address;
	private TextView tv_time;
	private TextView keep_typeName;
	private TextView keep_cost;
	private TextView tv_address;
	private TextView et_bz;
	private ImageView iv_account;

	// 声明AMapLocationClient类对象
	public AMapLocationClient mLocationClient = null;
	// 声明AMapLocationClientOption对象
	public AMapLocationClientOption mLocationOption = null;
	private static final int requestCode_MAP = 101;
	public TypedArray mAccountDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_accounts);
		setTitles(com.tordalia.oxygen.R.string.detail_title);
		// A record must be in the transfer store under "info" before this starts; otherwise info
		// is null and the fields read below fail.
		KeepAccountsActivity.KeepAccountsInfo info = (KeepAccountsActivity.KeepAccountsInfo) MyApplication.getFromTransfer("info");
		
		ll_bz = (LinearLayout) findViewById(R.id.ll_bz);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_time = (TextView) findViewById(R.id.tv_time);
		keep_typeName = (TextView) findViewById(R.id.keep_typeName);
		keep_cost = (TextView) findViewById(R.id.keep_cost);
		// This id comes from com.tordalia.roadlens.R, not the app's R.
		tv_address = (TextView) findViewById(com.tordalia.roadlens.R.id.tv_address);
		et_bz = (TextView) findViewById(R.id.et_bz);
		iv_account = (ImageView) findViewById(R.id.iv_account);
		
		setData(info.type, iv_account,keep_typeName);
		// Shows the stored handleDate string, a space, then the weekday that TimeUtil derives from
		// it.
		tv_time.setText(info.handleDate + " " + TimeUtil.getDayOfWeekByDate(info.handleDate));
		keep_cost.setText(info.cost);
		if(TextUtils.isEmpty(info.content)){
			ll_bz.setVisibility(View.GONE);
		}else{
			et_bz.setText(info.content);
			ll_bz.setVisibility(View.VISIBLE);
		}
		String address = info.address;
		if(!TextUtils.isEmpty(address)){
			tv_address.setText(address);
			ll_address.setVisibility(View.VISIBLE);
		}else{
			ll_address.setVisibility(View.GONE);
		}
		
		mAccountDrawable = getResources().obtainTypedArray(R.array.account_drawable);
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//设置定位监听
		mLocationClient.setLocationListener(this);
		//启动定位
		startLocation();
	}

	public void stopLocation(){
		if(mLocationClient != null){
			mLocationClient.stopLocation();
		}
	}
	
	private void startLocation() {
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 1000 * 30 = 30,000 ms between fixes while the client runs.
		mLocationOption.setInterval(1000 * 30);
		mLocationClient.setLocationOption(mLocationOption);
		mLocationClient.startLocation();
	}
	
	@Override
	protected void onDestroy() {
		if(mLocationClient != null){
			// Releases the client whether or not stopLocation was reached.
			mLocationClient.onDestroy();
		}
		super.onDestroy();
	}
	
	
	/**
	 * Looks up type in the accountId array and takes the icon from account_drawableId and the name
	 * from accountName at the same index. Example: a match at index 2 uses entry 2 of both. With
	 * no match the views stay unchanged; if ids repeat, the last match wins.
	 */
	public void setData(String type,ImageView iv,TextView tv){
		String[] accountIds = getResources().getStringArray(R.array.accountId);
		for (int i=0;i<accountIds.length;i++) {
			if(type.equals(accountIds[i])){
				int d = getResources().obtainTypedArray(R.array.account_drawableId).getResourceId(i, 0);
				iv.setBackgroundResource(d);
				String name = getResources().getStringArray(R.array.accountName)[i];
				tv.setText(name);
			}
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Updates without an extras bundle do not stop the client, so it keeps reporting every 30
		// s until one arrives or the activity is destroyed.
		if (location != null) {  
			Bundle locBundle = location.getExtras();  
			if (locBundle != null) { 
				locBundle.getString("desc");
				stopLocation();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCode_MAP && resultCode == RESULT_OK) {
			data.getStringExtra("CHOISE_ADR");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
