/*
 * Lists the payment packages for one vehicle and opens the order screen for the package the user
 * taps. The vehicle id and plate ("lpno") arrive as intent extras. The plate is shown between two
 * string resources, and the vehicle id is the only parameter of the getOrderPaymentPackageList
 * request. When that request succeeds, each returned PackageInfo is appended to the adapter.
 * Tapping a row forwards that package's id, contract end date and name, together with the same
 * vehicle id and plate, to OrderPayActivity.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.adapter.PaymentPackageAdapter;
import com.tordalia.app.bean.OrderPaymentPackageListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

/**
 * 支付套餐列表
 */
public class PaymentPackageListActivity extends BaseActivtiy {

	private ListView mListView;
	private String mVehicleId;
	private String mLpno;
	private PaymentPackageAdapter mAdapter;
	private MyFootView footview;
	private String mPackageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitypagelist);
		setTitles(com.tordalia.oxygen.R.string.paymentpackagelistactivity_title);
		Intent intent = getIntent();
		mVehicleId = intent.getStringExtra("vehicleId");
		mLpno = intent.getStringExtra("lpno");
		TextView tv = (TextView) findView(R.id.tv_select);
		// The header reads message part one, then the plate, then message part two; a missing
		// "lpno" extra is concatenated as the text "null".
		tv.setText(getString(com.tordalia.oxygen.R.string.paymentpackagelistactivity_text_msg1) + mLpno
				+ getString(com.tordalia.oxygen.R.string.paymentpackagelistactivity_text_msg2));
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new PaymentPackageAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				// Rows are read back from the adapter by position, so everything added to it must
				// be a PackageInfo or this cast throws.
				OrderPaymentPackageListBean.PackageInfo info = (OrderPaymentPackageListBean.PackageInfo) adapterView.getAdapter()
						.getItem(position);
				Intent intent = new Intent(PaymentPackageListActivity.this,
						OrderPayActivity.class);
				intent.putExtra("packageId", info.packageId);
				intent.putExtra("orderContractEndDate",
						info.orderContractEndDate);
				intent.putExtra("packageName", info.packageName);
				// The vehicle id and plate are passed on exactly as this screen received them.
				intent.putExtra("vehicleId", mVehicleId);
				intent.putExtra("lpno", mLpno);
				startActivity(intent);
			}
		});
		// The request goes out last, so the adapter and the click listener already exist when the
		// response arrives.
		getOrderPaymentPackageList();
	}

	private void getOrderPaymentPackageList() {
		showProgressHUD("", "getOrderPaymentPackageList");
		String params = PackagePostData
				.getOrderPaymentPackageList(mVehicleId);
		netPost("getOrderPaymentPackageList", params,
				OrderPaymentPackageListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if ("getOrderPaymentPackageList".equals(msg.threadName)) {
			OrderPaymentPackageListBean bean = (OrderPaymentPackageListBean) msg.responsebean;
			// Items are appended to the adapter's existing list, not swapped in. Two successful
			// responses would therefore show every package twice.
			for (OrderPaymentPackageListBean.PackageInfo info : bean.detail.packageList) {
				mAdapter.getData().add(info);
			}
			// A single notify after the loop redraws the list once for the whole batch.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		if (msg.threadName.equals("getOrderPaymentPackageList")) {
		}
		super.uiFinish(msg);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		if (msg.threadName.equals("getOrderPaymentPackageList")) {
		}
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		if (msg.threadName.equals("getOrderPaymentPackageList")) {
		}
	}

}
