/*
 * Shows maintenance information for one car: its plate, current mileage, days and miles left until
 * the next service, the vendor, and the last and next service items. The car is the app's default
 * car at start, and the action bar car picker can replace it through actionCarItem. Each load
 * resets the screen through clearData before sending one request, and uiSuccess fills the views
 * from the first vehicle entry of the response. setTextView turns each item list into stacked
 * TextView rows.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.CarInfo;
import com.tordalia.app.bean.MaintainBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.IActionBarCarItem;
import com.tordalia.app.utils.CheckUtil;

import java.util.ArrayList;

public class MaintainActivity extends BaseActivtiy implements IActionBarCarItem {
	private TextView tv_CurMile, tv_VehicleNo;
	private TextView tv_MaintainDays, tv_MaintainMile, tv_Maintain4s;
	private LinearLayout ll_lastmaintainitem, ll_maintainitem;
	/**
	 * An empty id means no car is known, and getMaintain then sends no request.
	 */
	String carId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.maintain);
		setTitles(R.string.maintain_title);
		mActionBar.showCar(this);
		tv_CurMile = (TextView) findViewById(R.id.tv_cur_mileage);
		tv_VehicleNo = (TextView) findViewById(R.id.tv_vehicle_no);
		tv_MaintainDays = (TextView) findViewById(R.id.tv_remaind_maintain_days);
		tv_MaintainMile = (TextView) findViewById(R.id.tv_remaind_maintain_miles);
		tv_Maintain4s = (TextView) findViewById(R.id.tv_maintain_4s);
		TextView content = new TextView(this);
		content.setTextColor(Color.parseColor("#373737"));
		content.setLineSpacing(3.4f, 1);
		content.setBackgroundResource(R.drawable.maintain);
		content.setPadding(10, 15, 0, 15);
		int textsize = (int) content.getTextSize();
		content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		content.setText("--");
		LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		ll_lastmaintainitem = (LinearLayout) findViewById(R.id.lastmaintainitem);
		ll_maintainitem = (LinearLayout) findViewById(R.id.maintainitem);
		// Without a default car carId stays "", and the screen keeps its layout values because
		// getMaintain skips the request.
		carId = MyApplication.getDefaultCar() != null ? MyApplication.getDefaultCar().objId : "";
		getMaintain();
	}

	private void getMaintain() {
		if (!TextUtils.isEmpty(carId)) {
			// Resetting first means a car switch never leaves the previous car's values or item
			// rows on screen while the new request runs.
			clearData();
			showProgressHUD("", "getMaintainInfo");
			String getMaintainInfo = PackagePostData.getMaintainInfo(MyApplication.getPref().userId, carId);
			netPost("getMaintainInfo", getMaintainInfo, MaintainBean.class);
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		MaintainBean maintainBean = (MaintainBean) msg.responsebean;
		ArrayList<MaintainBean.Maintain> resultlist = maintainBean.detail.vehicleList;
		tv_VehicleNo.setText(CheckUtil.isStringEmpty(maintainBean.detail.lpno) ? "--" : maintainBean.detail.lpno);
		// The km suffix sits inside the else branch, so an empty mileage shows a bare "--".
		tv_CurMile.setText(CheckUtil.isStringEmpty(maintainBean.detail.currentMiles) ? "--" : maintainBean.detail.currentMiles
				+ getString(com.tordalia.oxygen.R.string.sell_km));
		// 暂定只一条数据
		if (resultlist.size() != 0) {
			// Only the first entry is shown; any further entries are ignored.
			MaintainBean.Maintain maintain = resultlist.get(0);
			tv_MaintainDays.setText(maintain.maintainDaysLeft + getString(com.tordalia.oxygen.R.string.maintaindays));
			tv_MaintainMile.setText(maintain.maintainMilesLeft + getString(com.tordalia.oxygen.R.string.sell_km));
			tv_Maintain4s.setText(maintain.vendorName);
			ArrayList<String> lastMaintainList = resultlist.get(0).lastMaintainItem.packageDetail;
			ArrayList<String> maintainList = resultlist.get(0).maintainItem.packageDetail;
			setTextView(lastMaintainList, ll_lastmaintainitem);
			setTextView(maintainList, ll_maintainitem);
		}

	}

	/**
	 * Error and failure both just toast: the server's resultNote on error, msg.errors on failure,
	 * leaving the cleared values in place.
	 */
	@Override
	public void uiError(OFNetMessage msg) {
		Toast.makeText(this, msg.responsebean.resultNote, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		Toast.makeText(this, msg.errors, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Clears both item containers as well, since setTextView only appends rows.
	 */
	private void clearData() {
		tv_VehicleNo.setText(com.tordalia.oxygen.R.string.unknow);
		tv_CurMile.setText(com.tordalia.oxygen.R.string.unknow);
		tv_MaintainDays.setText(com.tordalia.oxygen.R.string.unknow);
		tv_MaintainMile.setText(com.tordalia.oxygen.R.string.unknow);
		tv_Maintain4s.setText(com.tordalia.oxygen.R.string.unknow);
		ll_lastmaintainitem.removeAllViews();
		ll_maintainitem.removeAllViews();

	}

	/**
	 * Rows are appended in list order. i counts from 1 to find the last row, which gets a
	 * transparent background instead of the divider drawable; for 3 items, rows 1 and 2 get
	 * R.drawable.maintain and row 3 gets transparent.
	 */
	private void setTextView(ArrayList<String> arrayList, LinearLayout linLayout) {
		int i = 1;
		for (String item : arrayList) {
			TextView content = new TextView(this);
			content.setTextColor(Color.parseColor("#373737"));
			content.setLineSpacing(3.4f, 1);
			if (i == arrayList.size()) {
				content.setBackgroundResource(android.R.color.transparent);
			} else {
				content.setBackgroundResource(R.drawable.maintain);
			}
			content.setPadding(10, 15, 0, 15);
			// getTextSize returns pixels, so setting it back in pixels truncates the default size
			// to a whole pixel.
			int textsize = (int) content.getTextSize();
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			content.setText(item);
			LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.CENTER;
			linLayout.addView(content, frameParams);
			i++;
		}
		// An empty list still gets one "--" row, so the section never appears blank.
		if(arrayList.size()==0){
			TextView content = new TextView(this);
			content.setTextColor(Color.parseColor("#373737"));
			content.setLineSpacing(3.4f, 1);
			content.setBackgroundResource(android.R.color.transparent);
			content.setPadding(10, 15, 0, 15);
			int textsize = (int) content.getTextSize();
			content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			content.setText("--");
			LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			frameParams.gravity = Gravity.CENTER;
			linLayout.addView(content, frameParams);
		}
	}

	/**
	 * The action bar was given this activity in onCreate; picking a car there reloads the data for
	 * that car's id.
	 */
	@Override
	public void actionCarItem(CarInfo car) {
		carId = car.objId;
		getMaintain();
	}

	public void onClickGuide(View view) {
		Intent intent = new Intent(this, MaintainGuideActvity.class);
		startActivity(intent);
	}
}
