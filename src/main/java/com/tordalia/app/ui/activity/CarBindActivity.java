/*
 * Lists the vehicles granted to the user and reloads them with a "carBind" post each time the
 * screen resumes; the response replaces the shared static list and the adapter is refreshed.
 * Tapping a row opens one of two detail screens depending on the vehicle's isbind value, and the
 * title-bar button opens the add screen. Both hand objects over through MyApplication's transfer
 * store and use request code 100. A network error or failure empties the adapter and shows the
 * no-data footer.
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.adapter.CarListAdapter;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.MyFootView;

import java.util.ArrayList;

public class CarBindActivity extends BaseActivtiy implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener {
	
	private ListView carListView;
	/**
	 * Static, so the last loaded list outlives this activity and is kept when a later response
	 * brings a null vehicleList.
	 */
	public static ArrayList<VehicleBean.Vehicle> carInfoList;
	public CarListAdapter adapter;
	private MyFootView footView;
	private int pageNo=0;
	private int pages=0;
	private boolean getNext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carbind_main);
		setTitles(getString(com.tordalia.oxygen.R.string.vechilemanage));
		setRightBtn(com.tordalia.oxygen.R.string.addvehicle_title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter goes into the transfer store under CAR_ADAPTER before the add screen
				// starts; request code 100 is the code onActivityResult checks for.
				MyApplication.putToTransfer(CarListAdapter.CAR_ADAPTER, adapter);
				Intent intent = new Intent(CarBindActivity.this, CarAddActivity.class);
				startActivityForResult(intent, 100);
			}
		});
		carListView = (ListView) findViewById(R.id.carInfoListView);
		carListView.setOnScrollListener(this);
		footView = new MyFootView(this);
		// The footer is added before setAdapter, so the list wraps the adapter together with the
		// footer; false keeps the footer from being selectable.
		carListView.addFooterView(footView, null, false);
		adapter = new CarListAdapter(this);
		carListView.setAdapter(adapter);
		carListView.setOnItemClickListener(this);
	}
	@Override
	public void onResume(){
		super.onResume();
		// onResume runs after onCreate and again whenever the screen returns to the front,
		// including after the add or detail screens close, so the list is requested each time.
		requestInfoData();
	}
	public void requestInfoData(){
		footView.showGetingProgress();
		// pageNo starts at 0, so the first request asks for page 0.
		String param = PackagePostData.getGrantedVehicleList(pageNo);
		netPost("carBind", param, VehicleBean.class);
	}
	
	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		if ("carBind".equals(threadName)) {
			VehicleBean vehicleBean = (VehicleBean) msg.responsebean;
			if (vehicleBean != null) {
				// A missing vehicleList leaves carInfoList as it was; an empty one clears it.
				if (vehicleBean.detail.vehicleList != null) {
					carInfoList = vehicleBean.detail.vehicleList;
				}
			}

			// Ensures a non-null list before size() and the adapter use it, for example when the
			// first response carries no vehicleList.
			if (carInfoList == null) {
				carInfoList = new ArrayList<VehicleBean.Vehicle>();
			}
			adapter.setDataSource(carInfoList);
			int count = carInfoList.size();
			if (count > 0) {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
			} else {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void uiError(OFNetMessage msg) {
		// The data source is reset to null and the adapter set again, so the list shows no rows
		// under the no-data footer.
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
	}
	
	@Override
	public void uiFailure(OFNetMessage msg) {
		adapter.setDataSource(null);
		carListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A next page is requested only when the list has rows, pageNo is not the last page (pages
		// - 1), the last row is visible and getNext is set. getNext is cleared before posting, so
		// further scroll callbacks do not post again.
		if (totalItemCount>0&&pageNo!=pages-1) {
			if (firstVisibleItem + visibleItemCount >= totalItemCount && getNext) {
				getNext=false;
				requestInfoData();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK) {
			// No request is made here; the footer text reflects only the rows the adapter already
			// holds.
			int count = adapter.getCount();
			if (count > 0) {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
			} else {
				footView.showGetOverText(getString(com.tordalia.oxygen.R.string.noData));
			}
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// A vehicle with isbind "0" opens CarSetNoActivity; any other value opens
		// CarSetHasActivity.
		if (adapter.getItem(position).isbind.equals("0")) {
			intent = new Intent(this, CarSetNoActivity.class);
		} else {
			intent = new Intent(this, CarSetHasActivity.class);
		}
		// The tapped vehicle and the adapter are passed under the keys "carInfo" and "carAdapter".
		MyApplication.putToTransfer("carInfo", adapter.getItem(position));
		MyApplication.putToTransfer("carAdapter", adapter);
		startActivityForResult(intent, 100);
	}
}
