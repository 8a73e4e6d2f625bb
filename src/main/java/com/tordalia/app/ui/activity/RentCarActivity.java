/*
 * Shows a paged list of rental vehicles for one city, where each page is requested with the city
 * id and a store id and appended to the adapter. Scrolling to the bottom asks for the next page;
 * the getNext flag is cleared when such a request starts and set again in uiFinish, which stops
 * duplicate loads. pageNo and pages are overwritten from every successful reply, and a failed
 * reply steps pageNo back. Picking a city from the dialog resets to page 0, which empties the
 * list. Tapping a row opens RentCarDetailActivity with that vehicle's name and recUid.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.RentVehicleListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.dialog.CityTreeFirstLetterListDialog;
import com.tordalia.app.ui.widget.MyFootView;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RentCarActivity extends MenuPathActivity {

	RentCarAdapter mAdapter;
	ListView mListview;
	MyFootView mFootView;
	CityTreeFirstLetterListDialog mDialog;
	/**
	 * Zero-based page counter; uiSuccess replaces it with the server's pageNo, and pages holds the
	 * server's total page count.
	 */
	int pageNo;
	/**
	 * Gates scroll-triggered loading: it is false while a scroll or city-change request runs and
	 * is set true again in uiFinish.
	 */
	boolean getNext = true;
	int pages;
	String cityId;
	String poiId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rentpager);
		initArcMenu();
		setTitles(R.string.carrental);
		search_title.setText(MyApplication.getPref().cityName);
		search_rigth_btn.setText(getString(com.tordalia.oxygen.R.string.selectcity));

		cityId = MyApplication.getPref().cityId;

		mListview = (ListView) findViewById(R.id.listview);
		mFootView = new MyFootView(this);
		// The retry button re-requests whatever page pageNo currently holds.
		mFootView.getRefreshButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getRentVehicleList(pageNo);
			}
		});
		// The footer is added as not selectable, so tapping it never reaches the item listener and
		// list positions line up with adapter indices.
		mListview.addFooterView(mFootView, null, false);
		mAdapter = new RentCarAdapter(this);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RentInfo info = mAdapter.getItem(position);
				Intent intent = new Intent(RentCarActivity.this, RentCarDetailActivity.class);
				intent.putExtra("title", info.productName);
				intent.putExtra("recUid", info.recUid);
				startActivity(intent);

			}
		});

		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last row, footer included, is visible; for example, first 5 plus 6
				// visible equals a total of 11. With pages = 3, only pageNo 0 and 1 pass the next
				// check, so page 2 is the last one fetched.
				if (totalItemCount == firstVisibleItem + visibleItemCount) {
					if (pageNo < pages - 1 && getNext) {
						getNext = false;
						pageNo++;
						getRentVehicleList(pageNo);
					}
				}
			}
		});
		// Read before the first request because getRentVehicleList uses it to choose the store id.
		poiId = getIntent().getStringExtra("poiId");
		getRentVehicleList(0);
	}

	private void getRentVehicleList(int pageNo) {
		// Page 0 means a fresh list (first load or new city), so the old rows are cleared; higher
		// pages append.
		if (pageNo == 0) {
			mAdapter.getData().clear();
			mAdapter.notifyDataSetChanged();
		}
		mFootView.showGetingProgress();
		String storeId = "";
		
		// Store id priority: a nonempty poiId from the intent, then the default car's nonempty
		// authId, then operatorDeptId from preferences.
		if (AndroidUtils.isStringEmpty(poiId)) {
			if (null != MyApplication.getDefaultCar() && !TextUtils.isEmpty(MyApplication.getDefaultCar().authId)) {
				storeId = MyApplication.getDefaultCar().authId;
			} else
				storeId = MyApplication.getPref().operatorDeptId;
		}else
			storeId=poiId;
		netPost("vehicleRentList", PackagePostData.vehicleRentList(cityId,storeId,pageNo), RentVehicleListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		RentVehicleListBean beans = (RentVehicleListBean) msg.responsebean;
		ArrayList<RentVehicleListBean.Info> resultList = beans.detail.vehicleList;
		// The counter follows the server's reported page, so the next scroll continues from the
		// page the server says it returned.
		pageNo = beans.pageNo;
		pages = beans.pages;
		int length = resultList.size();
		// The footer text depends only on whether this page had rows; a later page that comes back
		// empty shows the "no data" text.
		if (length > 0) {
			mFootView.showGetOverText(getString(com.tordalia.oxygen.R.string.getalldata));
		} else {
			mFootView.showGetOverText(getString(com.tordalia.oxygen.R.string.no_data));
		}

		RentInfo info;
		for (int i = 0; i < length; i++) {
			RentVehicleListBean.Info temp = resultList.get(i);
			info = new RentInfo();
			info.recUid = temp.recUid;
			info.picUrl = temp.picUrl;
			info.productName = temp.productName;
			info.dailyRentPrice = temp.dailyRentPrice;
			info.color = temp.color;
			info.deptName = temp.deptName;
			// Values already containing "T" are kept; any other value gets "L" added, e.g. "1.6"
			// shows as "1.6L". A null displacement is kept as null.
			String displacement = temp.engineDisplacement == null || temp.engineDisplacement.contains("T") ? temp.engineDisplacement : temp.engineDisplacement + "L";
			info.engineDisplacement = displacement;
			mAdapter.getData().add(info);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void uiError(OFNetMessage msg) {
		mFootView.showGetOverText(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		// Rolls back the increment made before the request, so the same page can be asked for
		// again; page 0 never goes negative.
		if (pageNo > 0) {
			pageNo--;
		}
		mFootView.showGetOverText(msg.errors);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		super.uiFinish(msg);
		// Re-enabled after each finished request, so the scroll listener may load again.
		getNext = true;
	}

	@Override
	public void showSearch() {
		// The dialog is built once and reused; its listener is set only on that first creation.
		if (null == mDialog) {
			mDialog = new CityTreeFirstLetterListDialog(RentCarActivity.this, "");
			mDialog.setItemClickListener(new CityTreeFirstLetterListDialog.onItemOnclickListener() {
				@Override
				public void onItemClick(CityTreeFirstLetterListDialog.CityTreeFirstLetterInfo info) {
					// A new city restarts at page 0 with loading paused until uiFinish; the
					// request clears the old rows.
					pageNo = 0;
					getNext = false;
					cityId = info.cityId;
					search_title.setText(info.cityName);
					getRentVehicleList(pageNo);
				}
			});
		}
		mDialog.show();
	}

	private class ViewHolder {
		ImageView imageview;
		TextView txtname;
		TextView txtprice;
		TextView txtcolor;
		TextView txtoutput;
		TextView txtshopaddress;
	}

	private class RentCarAdapter extends BaseAdapter {
		final DisplayImageOptions options;
		{
			// Shows the default_car image while loading and for empty URLs, and caches images in
			// memory and on disc.
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_car).showImageForEmptyUri(R.drawable.default_car).cacheInMemory().cacheOnDisc().build();
		}

		private LayoutInflater inflater;

		private ArrayList<RentInfo> data = new ArrayList<RentInfo>();

		private ArrayList<RentInfo> getData() {
			return data;
		}

		private RentCarAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public RentInfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view; its child views are
			// cached in a ViewHolder tag for reuse.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.rentitem, null);
				holder = new ViewHolder();
				holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
				holder.txtname = (TextView) convertView.findViewById(R.id.txt_seriesname);
				holder.txtprice = (TextView) convertView.findViewById(R.id.txt_price);
				holder.txtcolor = (TextView) convertView.findViewById(R.id.txt_color);
				holder.txtoutput = (TextView) convertView.findViewById(R.id.txt_output);
				holder.txtshopaddress = (TextView) convertView.findViewById(R.id.txt_shopaddress);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RentInfo info = getItem(position);
			ImageLoader.getInstance().displayImage(info.picUrl, holder.imageview, options);
			holder.txtname.setText(info.productName);
			// Builds the rent label, then the daily price, then the per-day suffix.
			holder.txtprice.setText(getString(R.string.rent) + info.dailyRentPrice + getString(R.string.yuanoneday));
			holder.txtcolor.setText(info.color);
			holder.txtoutput.setText(info.engineDisplacement);
			holder.txtshopaddress.setText(info.deptName);
			return convertView;
		}

	}

	/**
	 * Row model copied from each RentVehicleListBean.Info, with the displacement already
	 * formatted.
	 */
	private class RentInfo {
		String recUid;
		String picUrl;
		String productName;
		String dailyRentPrice;
		String color;
		String deptName;
		String engineDisplacement;
	}
}
