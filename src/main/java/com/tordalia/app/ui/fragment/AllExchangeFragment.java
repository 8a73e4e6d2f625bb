/*
 * Flattens the goods and service lists of an ExchangeListBean into one list of typed entries and
 * shows them in a ListView that uses two row layouts. setBean supplies the data. initView does
 * nothing while that bean is null, and it runs from both onCreateView and onActivityCreated,
 * rebuilding the list and the adapter each time. Each entry's type picks its row layout in
 * MyAdapter and the detail screen opened when it is tapped. For goods, the tapped item is handed
 * over through MyApplication.putToTransfer under the key "goods".
 */
package com.tordalia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tordalia.app.ui.activity.GoodsDetailActivity;
import com.tordalia.app.ui.activity.ServiceDetailActivity;
import com.tordalia.app.ui.base.BaseFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AllExchangeFragment extends BaseFragment{
	private View mView;
	private ListView mListView;
	private ExchangeListBean mBean;
	private List<ExchangeListBean.Goods> mGoods;
	private List<ExchangeListBean.Service> mService;
	/**
	 * Combined entries with goods first, then services. The adapter and the click listener both
	 * index this list by ListView position.
	 */
	private List<MyBean> datas;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The stub image is shown while a picture loads and when the URI is empty. Loaded images are
	 * cached in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.hnlt_list_car_default_image)
	.showImageForEmptyUri(R.drawable.hnlt_list_car_default_image)
	.cacheInMemory()
	.cacheOnDisc()
	.build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout_* attributes on the layout's root are not applied.
		mView = inflater.inflate(R.layout.fragment_all_exchange, null);
		initView();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	public void initView(){
		// Without a bean from setBean, no list, adapter or click listener is set up.
		if (mBean != null) {
			mGoods = mBean.detail.goods;
			mService = mBean.detail.service;
			// A fresh list on every call keeps the second initView call from duplicating entries.
			datas = new ArrayList<MyBean>();
			// Goods get type 0 and come first. For example, 2 goods and 3 services give positions
			// 0–1 as goods and 2–4 as services.
			for(int i = 0; i < mGoods.size(); i ++){
				MyBean mb = new MyBean();
				mb.setBean(mGoods.get(i));
				mb.setType(0);
				datas.add(mb);
			}
			for(int i = 0; i < mService.size(); i ++){
				MyBean mb = new MyBean();
				mb.setBean(mService.get(i));
				mb.setType(1);
				datas.add(mb);
			}
			// Relies on mView having been inflated in onCreateView.
			mListView = (ListView) mView.findViewById(R.id.list_view);
			mListView.setAdapter(new MyAdapter());
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position maps straight onto datas because no header rows are added here.
					MyBean bean = datas.get(position);
					switch(bean.type){
					case 0:
						// Stored before the activity starts so GoodsDetailActivity can read the
						// chosen goods object.
						MyApplication.putToTransfer("goods", bean.bean);
						Intent intent1 = new Intent(getActivity(),GoodsDetailActivity.class);
						startActivity(intent1);
						break;
					case 1:
						Intent intent = new Intent(getActivity(), ServiceDetailActivity.class);
						startActivity(intent);
						break;
					}
				}
			});
		}
	}
	/**
	 * The bean is only read when initView runs, so it must be set before the view is created to
	 * show up.
	 */
	public void setBean(ExchangeListBean bean){
		this.mBean = bean;
	}
	/**
	 * Pairs a raw item with its type: 0 holds an ExchangeListBean.Goods and 1 holds an
	 * ExchangeListBean.Service. getView casts bean according to type.
	 */
	class MyBean{
		int type;
		Object bean;
		public Object getBean() {
			return bean;
		}
		public void setBean(Object bean) {
			this.bean = bean;
		}
		public int getType() {
			return type;
		}
		public void setType(int type) {
			this.type = type;
		}
	}
	class MyAdapter extends BaseAdapter{
		/**
		 * These values match the types assigned in initView.
		 */
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// Returns 0 or 1. ListView requires this to stay below getViewTypeCount.
			return datas.get(position).getType();
			
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			// ListView only recycles a row into a position of the same view type, so the tag cast
			// below matches the holder class.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				switch(type){
				case TYPE_1:
				convertView = inflater.inflate(R.layout.exchange_list_item, parent, false);
				holder1 = new ViewHolder1();
				holder1.iv_image = (ImageView) convertView.findViewById(R.id.image);
				holder1.tv_name = (TextView) convertView.findViewById(R.id.name);
				holder1.tv_address = (TextView) convertView.findViewById(R.id.address);
				holder1.tv_complete = (TextView) convertView.findViewById(R.id.complete);
				// Tilts the completion label by 45 degrees.
				holder1.tv_complete.setRotation(45);
				convertView.setTag(holder1);
				break;
				case TYPE_2:
				convertView = inflater.inflate(R.layout.exchange_score_item, parent, false);
				holder2 = new ViewHolder2();
				holder2.iv_image = (ImageView) convertView.findViewById(R.id.image);
				holder2.tv_name = (TextView) convertView.findViewById(R.id.name);
				holder2.tv_address = (TextView) convertView.findViewById(R.id.addree);
				holder2.tv_complete = (TextView) convertView.findViewById(R.id.complete);
				holder2.tv_complete.setRotation(45);
				holder2.tv_phone = (TextView) convertView.findViewById(R.id.phone);
				holder2.tv_time = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.time);
				convertView.setTag(holder2);
				break;
				}
			}else{
				switch(type){
				case TYPE_1:
					holder1 = (ViewHolder1)convertView.getTag();	
					break;
				case TYPE_2:
					holder2 = (ViewHolder2)convertView.getTag();	
					break;
				}
			}
			// Binding runs for both new and recycled rows.
			switch(type){
			case TYPE_1:
				ExchangeListBean.Goods goods = (ExchangeListBean.Goods) datas.get(position).bean;
				holder1.tv_name.setText(goods.goodsName);
				holder1.tv_address.setText(goods.address);
				// Visibility is set on both branches because a recycled row keeps whatever state
				// its previous item left.
				if (TextUtils.isEmpty(goods.evalScore)) {
					holder1.tv_complete.setVisibility(View.GONE);
				} else {
					holder1.tv_complete.setVisibility(View.VISIBLE);
				}
				imageLoader.displayImage(goods.pic, holder1.iv_image, options);
				break;
			case TYPE_2:
				ExchangeListBean.Service service = (ExchangeListBean.Service) datas.get(position).bean;
				holder2.tv_name.setText(service.serviceName);
				holder2.tv_address.setText(service.address);
				holder2.tv_phone.setText(service.phone);
				holder2.tv_time.setText(service.reserveTime);
				if (TextUtils.isEmpty(service.evalScore)) {
					holder2.tv_complete.setVisibility(View.GONE);
				} else {
					holder2.tv_complete.setVisibility(View.VISIBLE);
				}
				imageLoader.displayImage("", holder2.iv_image, options);
				break;
			}

			return convertView;
		}
	}
	class ViewHolder1{
		ImageView iv_image;
		TextView tv_name,tv_address,tv_complete;
	}
	class ViewHolder2{
		ImageView iv_image;
		TextView tv_name,tv_address,tv_complete,tv_phone,tv_time;
	}
}
