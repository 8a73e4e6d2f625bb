/*
 * Shows a paged, pull-to-refresh list of member activities and opens the vendor screen for a
 * tapped one. initView connects the pull container's refresh listener, which supplies a page
 * number, to GetappActiveList, then loads page 0. Each request records its page in
 * requestedPageNo. uiSuccess reads it to decide between replacing and appending rows, and uiFinish
 * ends the container's refresh state. The inner adapter holds the rows and draws each one as a
 * name, an end time and a picture.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppActiveListBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.widget.PullListVeiwContainer;
import com.tordalia.app.ui.widget.PullListVeiwContainer.RefreshDataListener;
import com.tordalia.oxygen.util.ImageLoaderFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VipActiveListActivity extends BaseActivtiy {

	private PullListVeiwContainer pullContainer;
	private ListView listView;
	private VipActiveListAdapter adapter;
	/**
	 * Page number of the latest request, with 0 as the first page. Only one value is kept, so it
	 * always reflects the request sent last.
	 */
	private int requestedPageNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_for_vip_active_list);
		setTitles("会员活动");
		initView();
		setListenter();

	}

	private void initView() {
		pullContainer = (PullListVeiwContainer) findViewById(R.id.pullContainer);
		pullContainer.setRefreshDataListener(new RefreshDataListener() {

			@Override
			public void getCurrentPageData(int pageNo) {
				GetappActiveList(pageNo);

			}
		});
		listView = pullContainer.getListView();
		listView.setDivider(null);
		adapter = new VipActiveListAdapter(this);
		listView.setAdapter(adapter);
		GetappActiveList(0);
	}

	private void setListenter() {
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Items come from VipActiveListAdapter, so the cast holds. The activity's id,
				// score, title, service type and name, and its start and end times all travel as
				// extras.
				AppActiveListBean.DataList vipData = (AppActiveListBean.DataList) parent.getAdapter().getItem(
						position);
				Intent intent = new Intent(VipActiveListActivity.this, VipActiveVendorActivity.class);
				intent.putExtra("activeId", vipData.activeId);
				intent.putExtra("score", vipData.score);
				intent.putExtra("activityTitle", vipData.name);
				intent.putExtra("serviceType", vipData.serviceType);
				intent.putExtra("serviceName", vipData.serviceName);
				intent.putExtra("vipStartTime", vipData.startTime);
				intent.putExtra("vipEndTime", vipData.endTime);
				startActivity(intent);
			}
		});
	}

	private void GetappActiveList(int pageNo) {
		requestedPageNo = pageNo;
		// The page number is sent as a string together with the user id from the preferences.
		String postdata = PackagePostData.appActiveList(pageNo + "", MyApplication.getPref().userId);
		showProgressHUD("", "appActiveList");
		netPost("appActiveList", postdata, AppActiveListBean.class);
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		super.uiSuccess(msg);
		if ("appActiveList".equals(msg.threadName)) {
			AppActiveListBean bean = (AppActiveListBean) msg.responsebean;
			List<AppActiveListBean.DataList> list = bean.detail.dataList;
			// An empty or null page shows the Chinese empty-state text "There are currently no
			// activities" and leaves the adapter as it was. A non-empty first page replaces the
			// adapter's list with that page's rows; later pages are appended to it.
			if (list == null || list.size() == 0) {
				pullContainer.showEmpty("当前没有活动");
			} else {
				if (requestedPageNo == 0) {
					adapter.setData(list);
				} else {
					adapter.getData().addAll(list);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void uiError(OFNetMessage msg) {
		super.uiError(msg);
	}

	@Override
	public void uiFinish(OFNetMessage msg) {
		// Ends the container's refresh state for the finished request before the base class
		// handles it.
		pullContainer.onRefreshComplete();
		super.uiFinish(msg);
	}

	/**
	 * Holds the rows shown in the list. setData keeps the caller's list object itself, so later
	 * getData().addAll calls append to that same list.
	 */
	class VipActiveListAdapter extends BaseAdapter {
		List<AppActiveListBean.DataList> list = new ArrayList<AppActiveListBean.DataList>();
		Context context;
		private DisplayImageOptions displayImageOptions;

		public VipActiveListAdapter(Context context) {
			this.context = context;
			this.displayImageOptions = ImageLoaderFactory.getImageOptions(R.drawable.hnlt_list_car_default_image,
					R.drawable.hnlt_list_car_default_image);
		}

		public void clear() {
			list.clear();
		}

		/**
		 * Replaces the list reference without notifying; the caller calls notifyDataSetChanged
		 * afterwards.
		 */
		public void setData(List<AppActiveListBean.DataList> list) {
			this.list = list;
		}

		public List<AppActiveListBean.DataList> getData() {
			return list;
		}

		@Override
		public int getCount() {
			return getData().size();
		}

		@Override
		public AppActiveListBean.DataList getItem(int position) {
			return getData().get(position);
		}

		/**
		 * The row position doubles as its id.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.vip_active_list_item, null);
				holder.activity_name = (TextView) convertView.findViewById(R.id.activity_name);
				holder.activity_img = (ImageView) convertView.findViewById(R.id.activity_img);
				holder.activity_end_time = (TextView) convertView.findViewById(R.id.activity_end_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AppActiveListBean.DataList data = getItem(position);
			holder.activity_name.setText(data.name);
			holder.activity_end_time.setText(getString(R.string.set_end_time,data.endTime));
			ImageLoader.getInstance().displayImage(data.pic, holder.activity_img, displayImageOptions);
			return convertView;
		}

		class ViewHolder {
			TextView activity_name;
			ImageView activity_img;
			TextView activity_end_time;
		}
	}
}
