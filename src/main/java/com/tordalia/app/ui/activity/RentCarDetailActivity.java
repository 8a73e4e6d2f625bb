/*
 * Shows one rental vehicle: its title comes from the intent, and its details are requested by
 * recUid. The reply fills an image pager and a table. The table's left labels come from
 * R.array.tablelefts, and uiSuccess writes the right-hand values by row index in that same order.
 * The title-bar button dials the mobile number from the reply, or shows a toast while that number
 * is empty.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.CarImagePager;
import com.tordalia.app.adapter.TableCellAdapter;
import com.tordalia.app.bean.RentVehicleInfoBean;
import com.tordalia.app.info.VehicleProperty;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.utils.AndroidUtils;
import com.tordalia.app.utils.CheckUtil;
import com.tordalia.oxygen.xthird.viewpage.CirclePageIndicator;

public class RentCarDetailActivity extends BaseActivtiy {

	CarImagePager carImagePager;
	String[] tablelefts;
	TableCellAdapter mAdapter;
	ListView mListview;
	ViewPager mViewPager;
	/**
	 * Set only by uiSuccess, so the button shows the toast until the detail reply arrives.
	 */
	String mobilephone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentcardetail);
		setTitles(R.string.detail);
		mActionBar.hideCar();
		setRightBtn(R.string.rentcar, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AndroidUtils.isStringEmpty(mobilephone)) {
					Toast.makeText(RentCarDetailActivity.this, getString(R.string.rentcardetailactivity_toast_msg), Toast.LENGTH_SHORT).show();
				} else {
					AndroidUtils.startDial(RentCarDetailActivity.this, mobilephone);
				}

			}
		});
		tablelefts = getResources().getStringArray(R.array.tablelefts);
		TextView txt_style = (TextView) findViewById(R.id.txt_vehicletype);
		txt_style.setText(getIntent().getStringExtra("title"));

		mViewPager = (ViewPager) findViewById(R.id.secondcarpager);
		carImagePager = new CarImagePager(this);
		mViewPager.setAdapter(carImagePager);
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mViewPager);

		mListview = (ListView) findViewById(R.id.listview);
		mAdapter = new TableCellAdapter(this);
		mListview.setAdapter(mAdapter);
		// Rows must exist before the reply, because uiSuccess addresses them by index.
		initTable();
		String recUid = getIntent().getStringExtra("recUid");
		getRentVehicleInfo(recUid);
	}

	private void initTable() {
		for (int i = 0; i < tablelefts.length; i++) {
			// TableInfo is an inner class, so it is created through the adapter instance.
			TableCellAdapter.TableInfo info = mAdapter.new TableInfo();
			info.lefts = tablelefts[i];
			mAdapter.getData().add(info);
		}
		mAdapter.notifyDataSetChanged();
	}

	private void getRentVehicleInfo(String recUid) {
		showProgressHUD("", "vehicleRentDetail");
		netPost("vehicleRentDetail", PackagePostData.vehicleRentDetail(recUid), RentVehicleInfoBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		RentVehicleInfoBean beans = (RentVehicleInfoBean) msg.responsebean;
		// Empty URLs are skipped, so the pager shows only usable pictures.
		if (beans.detail.picUrl.length > 0) {
			for (String temp : beans.detail.picUrl) {
				if (!CheckUtil.isStringEmpty(temp))
					carImagePager.getData().add(temp);
			}
		}
		carImagePager.notifyDataSetChanged();
		// i walks the table rows in label order: daily price, monthly price, color, displacement,
		// transmission, city, store, deposit, timeout price, mileage price, drive mode,
		// description. These calls must stay in step with R.array.tablelefts.
		int i = 0;
		mobilephone = beans.detail.mobilephone;
		mAdapter.setItemRightText(i++, beans.detail.dailyRentPrice + getString(R.string.yuanoneday1));
		mAdapter.setItemRightText(i++, beans.detail.monthRentPrice + getString(R.string.yuanoneday1));
		mAdapter.setItemRightText(i++, beans.detail.color);
		// Same rule as the list: "T" values stay as they are, others get "L", e.g. "2.0" shows as
		// "2.0L"; a null displacement is kept as null.
		String engineDisplacement = beans.detail.engineDisplacement == null || beans.detail.engineDisplacement.contains("T") ? beans.detail.engineDisplacement : beans.detail.engineDisplacement + "L";
		mAdapter.setItemRightText(i++, engineDisplacement);
		String transmissionTypeKey = beans.detail.transmissionType;
		String[] transmissionTypesvalues = getResources().getStringArray(R.array.transmissionTypesvalues);
		// The server key is passed with the key array and the matching localized value array to
		// get the text shown.
		String transmissionType = VehicleProperty.getvalue(transmissionTypeKey, VehicleProperty.transmissionTypekeys, transmissionTypesvalues);
		mAdapter.setItemRightText(i++, transmissionType);
		mAdapter.setItemRightText(i++, beans.detail.cityName);
		mAdapter.setItemRightText(i++, beans.detail.deptName);
		mAdapter.setItemRightText(i++, beans.detail.deposit + getString(R.string.yuan1));
		mAdapter.setItemRightText(i++, beans.detail.timeoutPrice + getString(R.string.yuanonehour1));
		mAdapter.setItemRightText(i++, beans.detail.mileoutPrice + getString(R.string.yuanonekm1));
		String driveModeKey = beans.detail.driveMode;
		String[] driveModevalues = getResources().getStringArray(R.array.driveModevalues);
		// Drive mode uses the same key-to-value lookup, with its own pair of arrays.
		String driveMode = VehicleProperty.getvalue(driveModeKey, VehicleProperty.driveModekeys, driveModevalues);
		mAdapter.setItemRightText(i++, driveMode);
		mAdapter.setItemRightText(i++, beans.detail.vehicleDesc);
		mAdapter.notifyDataSetChanged();
	}
}
