/*
 * Lists nearby service points of one category, paged by a pull-to-refresh container, and opens a
 * detail screen for a tapped entry. onCreate reads category and titleName from the intent, takes
 * the current position from LocManager and requests page 0, and each refresh asks for another page
 * through the same getPoiSearchList. Replies arrive in uiSuccess under the thread name
 * "POISearchDistance": page 0 clears the adapter, other pages append, and an empty reply may load
 * its url into the web view that only category 6 creates. uiFinish ends the container's refresh
 * state.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.manager.LocManager;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseWebActivity;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.tordalia.oxygen.util.LocationConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ServiceListActivity extends BaseWebActivity implements AdapterView.OnItemClickListener {

	ServiceListAdapter adapter;
	int category;
	int titleName;
	PullListVeiwContainer mPullContainer;
	List<PoiSearchDistanceBean.PoiData> poiList;
	double geoLat;
	double geoLng;
	private WebView webView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_service_list);
		// Both extras normally come from ServiceForCarActivity, and titleName is a string resource
		// id.
		category = getIntent().getIntExtra("category", 1);
		titleName = getIntent().getIntExtra("titleName", 1);
		setTitles(titleName);
		setRightBtn(com.tordalia.oxygen.R.string.map, new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ServiceListActivity.this, ServiceMapActivity.class);
				intent.putExtra("geoLat", geoLat);
				intent.putExtra("geoLng", geoLng);
				intent.putExtra("titleName", titleName);
				// The adapter's list object is handed to the map screen through MyApplication's
				// transfer store under "poiData".
				MyApplication.putToTransfer("poiData", adapter.getData());
				startActivity(intent);
			}
		});
		mPullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		// category 6 shows a web page instead of the list and map
		if (category == 6) {
			// Hiding the right button removes the map entry. The pull container is hidden too, but
			// its list still receives data below.
			mActionBar.getRightButton().setVisibility(View.GONE);
			mPullContainer.setVisibility(View.GONE);
			RelativeLayout weblayout = (RelativeLayout) findViewById(com.tordalia.oxygen.R.id.weblayout);
			// webView stays null for every other category, and that null check is what makes
			// uiSuccess skip loading a url for them.
			webView = super.initWebView(com.tordalia.oxygen.R.id.weblayout);
			weblayout.setVisibility(View.VISIBLE);
		}
		mPullContainer.setRefreshDataListener(new PullListVeiwContainer.RefreshDataListener() {

			public void getCurrentPageData(int page) {
				// The listener reads the geoLng and geoLat fields on each call, so every page uses
				// the position stored below.
				getPoiSearchList(geoLng, geoLat, category, page);

			}
		});
		listView = mPullContainer.getListView();
		listView.setDivider(null);
		adapter = new ServiceListAdapter(this);
		listView.setAdapter(adapter);
		setListenter();
		geoLng = LocManager.getInstance().getMyLongitude();
		geoLat = LocManager.getInstance().getMyLatitude();
		// LocManager reporting exactly 0,0 is treated as location being off, and the request is
		// still sent with those coordinates.
		if (geoLng == 0 && geoLat == 0) {
			Toast.makeText(ServiceListActivity.this, "您还没有开启定位，请打开定位服务！", Toast.LENGTH_SHORT).show();
		}
		getPoiSearchList(geoLng, geoLat, category, 0);
	};

	private void setListenter() {
		listView.setOnItemClickListener(this);

	}

	private void getPoiSearchList(double longitude, double latitude, int category, int pageNo) {
		// The progress HUD is tagged with the same name as the request it covers.
		this.showProgressHUD("", "POISearchDistance");
		// Coordinates are converted from GCJ-02 to WGS-84 before sending. GeoPoint takes latitude
		// first, while the request takes longitude first.
		LocationConvert.GeoPoint gp = LocationConvert.gcj02ToWgs84(new LocationConvert.GeoPoint(latitude, longitude));
		String requestData = PackagePostData.POISearchDistance(String.valueOf(gp.lng), String.valueOf(gp.lat), "" + category, pageNo);
		netPost("POISearchDistance", requestData, PoiSearchDistanceBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		String threadName = msg.threadName;
		if ("POISearchDistance".equals(threadName)) {
			PoiSearchDistanceBean responseBean = (PoiSearchDistanceBean) msg.responsebean;
			mPullContainer.setPages(responseBean.pages);
			// Only page 0 resets the list, so a refresh from the top replaces the rows while later
			// pages append to them.
			if (responseBean.pageNo == 0) {
				adapter.clear();
			}
			this.poiList = responseBean.detail.POIArray;
			// With no rows the empty view is left alone, and a url is loaded only when a web view
			// exists and the url is non-empty.
			if (poiList == null || poiList.size() == 0) {
				if (webView != null && !TextUtils.isEmpty(responseBean.url)) {
					webView.loadUrl(responseBean.url);
				}

			} else {
				// Rows are added straight into the adapter's backing list and become visible
				// through the notifyDataSetChanged below.
				for (PoiSearchDistanceBean.PoiData item : responseBean.detail.POIArray) {
					adapter.getData().add(item);
				}
				mPullContainer.hideEmpty();
			}
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends the pull-to-refresh state before the base class handles the finish.
		mPullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		PoiSearchDistanceBean.PoiData poiData = (PoiSearchDistanceBean.PoiData) parent.getAdapter().getItem(position);
		Intent intent = new Intent(ServiceListActivity.this, ServiceListDetailActivity.class);
		// The tapped item travels through the transfer store under "PoiData", and the request code
		// 0x3E8 is matched again in onActivityResult.
		MyApplication.putToTransfer("PoiData", poiData);
		intent.putExtra("category", category);
		startActivityForResult(intent, 0x3E8);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 0 only for request code 0x3E8 with RESULT_OK.
		if (requestCode == 0x3E8 && resultCode == RESULT_OK) {
			// Refetching page 0 makes uiSuccess clear and refill the list once the reply arrives.
			getPoiSearchList(geoLng, geoLat, category, 0);
			adapter.notifyDataSetChanged();

		}
	};

	/**
	 * Owns its row list, which the activity reads, clears and appends to through getData and
	 * clear.
	 */
	class ServiceListAdapter extends BaseAdapter {
		List<PoiSearchDistanceBean.PoiData> list = new ArrayList<PoiSearchDistanceBean.PoiData>();
		Context context;
		private DisplayImageOptions displayImageOptions;

		public ServiceListAdapter(Context context) {
			this.context = context;
			this.context = context;
			this.displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image, R.drawable.hnlt_list_car_default_image);
		}

		public void clear() {
			this.list.clear();

		}

		public List<PoiSearchDistanceBean.PoiData> getData() {
			return this.list;
		}

		public int getCount() {

			return getData().size();
		}

		public Object getItem(int position) {
			return getData().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_service_list, null);
				viewHolder.picture = (ImageView) convertView.findViewById(R.id.shop_picture);
				viewHolder.name = (TextView) convertView.findViewById(R.id.shop_name);
				viewHolder.address = (TextView) convertView.findViewById(R.id.shop_address);
				viewHolder.tell = (TextView) convertView.findViewById(R.id.shop_tell);
				viewHolder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			PoiSearchDistanceBean.PoiData item = list.get(position);
			// logoPic is loaded by ImageLoader with the options built in the constructor.
			ImageLoader.getInstance().displayImage(item.logoPic, viewHolder.picture, displayImageOptions);
			viewHolder.name.setText(item.name);
			viewHolder.address.setText(item.address);
			viewHolder.tell.setText(item.telephone);
			// distance must be an integer string, and any other value throws NumberFormatException
			// while the row is drawn. For example, 1234 becomes 123.4, rounds to 123 and shows as
			// 1.23, while 1255 becomes 125.5, rounds to 126 and shows as 1.26.
			int distance = Integer.parseInt(item.distance);
			// distance is in metres; shown in kilometres with two decimals
			viewHolder.distance.setText(getString(com.tordalia.oxygen.R.string.distance_to_you, Math.round(distance / 10.0) / 100.0));

			return convertView;
		}

		class ViewHolder {
			ImageView picture;
			TextView name;
			TextView address;
			TextView tell;
			TextView distance;
		}
	}
}
