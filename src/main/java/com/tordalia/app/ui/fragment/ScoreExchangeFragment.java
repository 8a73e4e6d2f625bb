/*
 * Shows a list of service bookings taken from an ExchangeListBean that the host passes in. The
 * host ExchangeListActivity must call setBean and then initView after onActivityCreated, because
 * initView reads mBean and uses both mView and mActivity. Tapping a row puts that booking into
 * MyApplication's transfer store under "service" and opens a detail screen chosen by its status.
 * An OK result from the service detail screen makes the host reload through initData.
 */
package com.tordalia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.ExchangeListBean;
import com.tordalia.app.ui.activity.BookingDetailActivity;
import com.tordalia.app.ui.activity.ExchangeListActivity;
import com.tordalia.app.ui.activity.ServiceDetailActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ScoreExchangeFragment extends BaseFragment {

	private View mView;
	private ListView mListView;
	private ExchangeListBean mBean;
	private List<ExchangeListBean.Service> mService;
	ExchangeListActivity mActivity;
	/**
	 * Request code for the service detail screen. The booking detail screen uses 100, and its
	 * result is ignored in onActivityResult.
	 */
	private static final int TO_FLASH = 4341;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shows the default car image while a logo loads and when its URL is empty, and caches images
	 * in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.hnlt_list_car_default_image)
			.showImageForEmptyUri(R.drawable.hnlt_list_car_default_image)
			.cacheInMemory()
			.cacheOnDisc()
			.build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_all_exchange, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = (ExchangeListActivity) getActivity();
	}

	public void setBean(ExchangeListBean bean) {
		mBean = bean;
	}

	public void initView() {
		// Assumes setBean was called with a bean whose detail is present.
		mService = mBean.detail.service;
		// An empty list still gets an adapter below, so the list just stays blank under the empty
		// notice; a null list is counted as empty.
		if (mService == null || mService.size() == 0) {
			mActivity.showEmpty().setText("您还没有预约！");
			mActivity.showEmpty().setVisibility(View.VISIBLE);
		}
		mListView = (ListView) mView.findViewById(R.id.list_view);
		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The booking is stored before the activity starts so that the detail screen can
				// read it. A status other than "0" or "1" stores the item but opens nothing.
				MyApplication.putToTransfer("service", mService.get(position));
				String status = mService.get(position).status;
				if ("0".equals(status)) {
					Intent intent = new Intent(getActivity(), BookingDetailActivity.class);
					startActivityForResult(intent, 100);
				} else if ("1".equals(status)) {
					Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
					startActivityForResult(intent, TO_FLASH);
				}
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == TO_FLASH) {
				// Only a RESULT_OK from the service detail screen triggers a reload.
				mActivity.initData();
			}
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list counts as zero rows, so the adapter can be set even when the bean has no
			// services.
			return mService == null ? 0 : mService.size();
		}

		@Override
		public Object getItem(int position) {
			return mService.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
			// tag, while a reused row gets its holder back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.exchange_score_item, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView.findViewById(R.id.image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.name);//服务商
				holder.tv_address = (TextView) convertView.findViewById(R.id.addree);//地址
				holder.tv_complete = (TextView) convertView.findViewById(R.id.complete);
				// The rotated "complete" badge is set to GONE for every row below.
				holder.tv_complete.setRotation(45);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.phone);//电话
				// This id is resolved from the com.tordalia.roadlens R class, not the app's own.
				holder.tv_time = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.time);//时间
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ExchangeListBean.Service service = mService.get(position);
			holder.tv_name.setText(service.providerName);
			holder.tv_address.setText(service.address);
			holder.tv_phone.setText(service.phone);
			holder.tv_time.setText(service.reserveTime);
			holder.tv_complete.setVisibility(View.GONE);
			// The image loads asynchronously into the recycled view, using the placeholder options
			// above.
			imageLoader.displayImage(service.logo, holder.iv_image, options);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_address;
		TextView tv_complete;
		TextView tv_phone;
		TextView tv_time;
	}

}
