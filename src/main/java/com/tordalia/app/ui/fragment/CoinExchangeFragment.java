/*
 * Shows a list of gold-coin exchange records. An AppGoldExchangeListBean is given through setBean,
 * and initView then binds its goods list to a ListView through MyAdapter. Each row shows name,
 * address and a status label, and for status "1" only, the mail style and mail number. Tapping a
 * row stores that goods item in MyApplication, and for status "1" or "3" opens GoodsDetailActivity
 * for a result. An OK result makes the host activity reload through initData.
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.AppGoldExchangeListBean;
import com.tordalia.app.ui.activity.ExchangeListActivity;
import com.tordalia.app.ui.activity.GoodsDetailActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CoinExchangeFragment extends BaseFragment{
	private View mView;
	private ListView mListView;
	private List<AppGoldExchangeListBean.Goods> mGoods;
	ExchangeListActivity mActivity;
	/**
	 * Labels are indexed by the numeric status string, so "0" to "3" map to positions 0 to 3.
	 * getView needs status to parse to an int in that range; any other value throws.
	 */
	String[] status={"未处理","已发货","已放弃","已收货"};
	/**
	 * Request code for GoodsDetailActivity; onActivityResult reacts only to this code.
	 */
	private static final int TO_FLASH = 4141;
	private AppGoldExchangeListBean mBean;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every row. The default car image shows while loading and when pic is empty, and
	 * loaded images are cached in memory and on disk.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder().
			showStubImage(R.drawable.hnlt_list_car_default_image).
			showImageForEmptyUri(R.drawable.hnlt_list_car_default_image)
			.cacheInMemory()
			.cacheOnDisc().build();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_all_exchange, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The cast means this fragment works only inside ExchangeListActivity. initView and
		// onActivityResult both use mActivity, so this must run before either of them.
		mActivity = (ExchangeListActivity) getActivity();
	}
	
	public void setBean(AppGoldExchangeListBean bean){
		mBean = bean;
	}
	
	/**
	 * Needs setBean, onCreateView and onActivityCreated to have run first, because it reads mBean,
	 * mView and mActivity. With no goods, the activity's empty view is made visible but the list
	 * is still set up and shows zero rows. Nothing here hides the empty view again.
	 */
	public void initView(){
		mGoods = mBean.detail.goods;
		if(mGoods==null||mGoods.size()==0){
			mActivity.showEmpty().setVisibility(View.VISIBLE);
		}
		mListView = (ListView) mView.findViewById(R.id.list_view);
		mListView.setAdapter(new MyAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				//跳转到评价页面
				MyApplication.putToTransfer("goods", mGoods.get(position));
				// The item is stored in MyApplication under "goods" before the status check, so it
				// is stored even for taps that only show a toast. A status outside "0" to "3" does
				// nothing on tap.
				String status = mGoods.get(position).status;
				if("1".equals(status) || "3".equals(status)){
					Intent intent = new Intent(getActivity(),GoodsDetailActivity.class);
					// Started from the fragment, so the result returns to this fragment's
					// onActivityResult with TO_FLASH.
					startActivityForResult(intent, TO_FLASH);
				} else if("0".equals(status)){
					Toast.makeText(mActivity, "未发货，请耐心等待", Toast.LENGTH_SHORT).show();
				} else if("2".equals(status)){
					Toast.makeText(mActivity, "已放弃，无法评价", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result triggers a reload; a cancelled detail screen leaves the list
		// unchanged.
		if (resultCode == mActivity.RESULT_OK) {
			switch (requestCode) {
			case TO_FLASH:
				mActivity.initData();
				break;
			}
		}
	}
	
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 when the bean has no goods list, so the adapter can be set even though
			// mGoods is null.
			return mGoods == null ? 0 : mGoods.size();
		}
		@Override
		public AppGoldExchangeListBean.Goods getItem(int position) {
			return mGoods.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppGoldExchangeListBean.Goods bean = getItem(position);
			ViewHolder holder;
			// A new row is inflated, and its child views are cached in a ViewHolder tag only once.
			// Recycled rows read the holder back instead.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.exchange_list_item, null);
				holder = new ViewHolder();
				holder.iv_image = (ImageView) convertView.findViewById(R.id.image);
				holder.tv_name = (TextView) convertView.findViewById(R.id.name);
				holder.tv_address = (TextView) convertView.findViewById(R.id.address);
				holder.tv_mailStyle = (TextView) convertView.findViewById(R.id.mailStyle);
				holder.tv_mainNo = (TextView) convertView.findViewById(R.id.mainNo);
				holder.tv_complete = (TextView) convertView.findViewById(R.id.status);
				holder.ll_mainNo = (LinearLayout) convertView.findViewById(R.id.ll_mainNo);
				holder.ll_mainStyle = (LinearLayout) convertView.findViewById(R.id.ll_mainStyle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(bean.goodsName);
			holder.tv_address.setText(bean.address);
			holder.tv_complete.setText(status[Integer.parseInt(bean.status)]);
			// Both branches set visibility because a recycled row may still carry the previous
			// item's state. INVISIBLE keeps the space of the mail rows rather than removing it.
			if("1".equals(bean.status)){
				holder.ll_mainStyle.setVisibility(View.VISIBLE);
				holder.ll_mainNo.setVisibility(View.VISIBLE);
				holder.tv_mailStyle.setText(bean.mailStyle);
				holder.tv_mainNo.setText(bean.mailNo);
			}else{
				holder.ll_mainStyle.setVisibility(View.INVISIBLE);
				holder.ll_mainNo.setVisibility(View.INVISIBLE);
			}
			imageLoader.displayImage(bean.pic,holder.iv_image, options);
			return convertView;
		}
	}
	/**
	 * Holds a row's child views so getView does not call findViewById on every bind.
	 */
	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_address;
		TextView tv_mailStyle;
		TextView tv_mainNo;
		TextView tv_complete;
		LinearLayout ll_mainStyle;
		LinearLayout ll_mainNo;
	}
}
