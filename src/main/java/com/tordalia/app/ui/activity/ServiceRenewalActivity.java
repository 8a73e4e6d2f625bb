/*
 * Lists the user's vehicles for service renewal. Every onResume posts a "carBind" request.
 * uiSuccess replaces the static carInfoList with the response and feeds it to the adapter; the
 * footer and explanation text then depend on whether any vehicle came back. uiError and uiFailure
 * empty the adapter. Tapping a vehicle puts it and the adapter into the transfer store and opens a
 * bound or unbound settings screen for result 100, after which onActivityResult refreshes the
 * footer from the adapter.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

/**
 *服务续费
 *
 */
public class ServiceRenewalActivity extends BaseActivtiy implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	private ListView carListView;
	private TextView tv_explain;
	private MyFootView footView;
	public CarListAdapter adapter;
	/**
	 * onScroll fetches another page only while this is true and clears it before the request, so
	 * one scroll event starts at most one request.
	 */
	private boolean getNext;
	private int pageNo = 0;
	private int pages = 0;
	/**
	 * Static, so it outlives the activity; a failed response keeps the previous list
	 * instead of clearing it.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.servicerenewal);
		setTitles(getString(com.tordalia.oxygen.R.string.pay_service));
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		carListView = (ListView) findViewById(R.id.carInfoListView);
		carListView.setOnScrollListener(this);
		footView = new MyFootView(this);
		// The footer is not selectable, so item clicks never reach it, but it still counts in
		// onScroll's totalItemCount.
		carListView.addFooterView(footView, null, false);

		adapter = new CarListAdapter(this);
		carListView.setAdapter(adapter);
		carListView.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on first show and again on return from a vehicle screen, so the list is reloaded
		// each time.
		requestInfoData();
	}

	public void requestInfoData() {
		// The footer shows progress until one of the response callbacks replaces its text.
		footView.showGetingProgress();
		PackagePostData postData = new PackagePostData();
		String param = postData.getGrantedVehicleList(pageNo);
		netPost("carBind", param, VehicleBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		if ("carBind".equals(threadName)) {
			VehicleBean vehicleBean = (VehicleBean) msg.responsebean;
			// The list is replaced by the response, which may be empty.
			carInfoList = null;
			// A non-null bean is expected to carry a non-null detail.
			if (vehicleBean != null && vehicleBean.detail.vehicleList != null) {
				carInfoList = vehicleBean.detail.vehicleList;
			}
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}

			adapter.setDataSource(carInfoList);
			// One vehicle or more shows the all-loaded text and the explanation; zero shows the
			// no-data text and hides the explanation.
			int count = carInfoList.size();
			if (count > 0) {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
				tv_explain.setVisibility(View.VISIBLE);
			} else {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
				tv_explain.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// uiFailure below does the same: the adapter is emptied, reattached and the no-data state
		// shown.
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
		tv_explain.setVisibility(View.GONE);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
		tv_explain.setVisibility(View.GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount > 0) {
			if (pageNo != (pages - 1)) {
				// Fires only when the last row, footer included, is visible and the current page
				// is not the last one by pages.
				if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
					if (!getNext) {
						return;
					}
					getNext = false;
					requestInfoData();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 matches the request code from onItemClick. Android delivers this before onResume,
		// which then reloads the list as well.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			int count = adapter.getCount();
			if (count > 0) {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
				tv_explain.setVisibility(View.VISIBLE);
			} else {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
				tv_explain.setVisibility(View.GONE);

			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Intent intent;
		// isbind "0" shows a toast and opens CarSetNoActivity, and any other value opens
		// CarSetHasActivity; a null isbind throws here.
		if (adapter.getItem(position).isbind.equals("0")) {
			Toast.makeText(this, com.tordalia.oxygen.R.string.sffa_isbind_toast_msg, Toast.LENGTH_SHORT).show();
			intent= new Intent(this, CarSetNoActivity.class);
		}else {
			intent = new Intent(this, CarSetHasActivity.class);
		}
		
		MyApplication.putToTransfer("carInfo", adapter.getItem(position));
		// The adapter itself is handed over, so the next screen can reach the same instance this
		// list displays.
		MyApplication.putToTransfer("carAdapter", adapter);
		startActivityForResult(intent, 100);
	}

}
