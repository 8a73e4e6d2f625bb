/*
 * Shows a mixed list of goods and services built from placeholder data. initView creates five
 * goods and five services with fixed text and wraps each in a MyBean tagged 0 for goods or 1 for
 * services, with goods first. MyAdapter inflates a different row layout for each tag, fills it
 * from the wrapped bean and loads images through the ImageLoader singleton. Tapping a goods row
 * hands its bean to MyApplication under "goods" and starts GoodsDetailActivity; service rows have
 * no click action.
 */
package com.tordalia.app.ui.activity;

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
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AllExchangeListActivity extends BaseActivtiy {

	/**
	 * Flat row list shared by the adapter and the click handler; ListView position n is
	 * datas.get(n), so goods occupy positions 0-4 and services 5-9.
	 */
	private List<MyBean> datas;

	private ExchangeListBean mBean;

	private ListView mListView;

	private View mView;

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Rows show imagedefault while an image loads and when the URI is empty; loaded images are
	 * cached in memory and on disc.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault)
			.cacheInMemory().cacheOnDisc().build();
	private List<ExchangeListBean.Goods> mGoods;

	private List<ExchangeListBean.Service> mService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_all_exchange);
		mActionBar.hideCar();
		mActionBar.setTitles(R.string.exchange_list);

		initView();
	}

	public void initView() {
		this.mGoods = new ArrayList<ExchangeListBean.Goods>();
		for (int i = 0; i < 5; i++) {
			ExchangeListBean.Goods good = new ExchangeListBean.Goods();
			good.address = "anfjidfjs";
			good.goodsName = "11111111111";
			this.mGoods.add(good);
		}
		mService = new ArrayList<ExchangeListBean.Service>();
		for (int i = 0; i < 5; i++) {
			ExchangeListBean.Service service = new ExchangeListBean.Service();
			service.serviceName="222222222";
			service.address="adffeffsf";
			service.phone="1234566784";
			service.reserveTime="asffdf";
			mService.add(service);
		}
		// Goods are appended before services, which fixes the row order.
		datas = new ArrayList<MyBean>();
		for (int i = 0; i < mGoods.size(); i++) {
			AllExchangeListActivity.MyBean mb = new AllExchangeListActivity.MyBean();
			mb.setBean(mGoods.get(i));
			mb.setType(0);
			datas.add(mb);
		}
		for (int i = 0; i < mService.size(); i++) {
			AllExchangeListActivity.MyBean mb = new AllExchangeListActivity.MyBean();
			mb.setBean(mService.get(i));
			mb.setType(1);
			datas.add(mb);
		}
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(new AllExchangeListActivity.MyAdapter());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AllExchangeListActivity.MyBean bean = datas.get(position);
				// Only type 0 is handled; tapping a service row falls through the switch and does
				// nothing.
				switch (bean.type) {
					case 0:
						// The bean is stored at application level before the detail activity is
						// started.
						MyApplication.putToTransfer("goods", bean.bean);
						Intent intent = new Intent(AllExchangeListActivity.this, GoodsDetailActivity.class);
						startActivity(intent);
						break;
				}
			}
		});
	}

	public void setBean(ExchangeListBean bean) {
		mBean = bean;
	}

	class MyBean {
		/**
		 * Values must stay 0 or 1, because getItemViewType returns them and the ListView requires
		 * each view type to be below getViewTypeCount.
		 */
		int type;// 0:goods 1:service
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

	class MyAdapter extends BaseAdapter {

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

		/**
		 * Two row layouts exist, so the ListView only hands back a recycled view for a row of the
		 * same type.
		 */
		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return datas.get(position).getType();
		}

		/**
		 * Builds a row by its type. With no recycled view it inflates the matching layout and
		 * stores a new holder in the tag; otherwise it reads the holder back, and that holder is
		 * the matching class because recycling respects the view type. In each call only one of
		 * holder1 and holder2 is non-null.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder1 = null;
			ViewHolder2 holder2 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(AllExchangeListActivity.this);
				switch (type) {
					case 0:
						convertView = inflater.inflate(R.layout.exchange_list_item, parent, false);
						holder1 = new ViewHolder1();
						holder1.iv_image = (ImageView) convertView.findViewById(R.id.image);
						holder1.tv_name = (TextView) convertView.findViewById(R.id.name);
						holder1.tv_address = (TextView) convertView.findViewById(R.id.address);
						holder1.tv_complete = (TextView) convertView.findViewById(R.id.complete);
						// The completion label is turned 45 degrees, though binding below hides it
						// on every row.
						holder1.tv_complete.setRotation(45);
						convertView.setTag(holder1);
						break;
					case 1:
						convertView = inflater.inflate(R.layout.exchange_score_item, parent, false);
						holder2 = new ViewHolder2();
						holder2.iv_image = (ImageView) convertView.findViewById(R.id.image);
						holder2.tv_name = (TextView) convertView.findViewById(R.id.name);
						holder2.tv_address = (TextView) convertView.findViewById(R.id.addree);
						holder2.tv_complete = (TextView) convertView.findViewById(R.id.complete);
						holder2.tv_complete.setRotation(45);
						holder2.tv_phone = (TextView) convertView.findViewById(R.id.phone);
						// This id comes from the roadlens R class, not the app's own.
						holder2.tv_time = (TextView) convertView.findViewById(com.tordalia.roadlens.R.id.time);
						convertView.setTag(holder2);
						break;
				}
			} else {
				switch (type) {
					case 0:
						holder1 = (ViewHolder1) convertView.getTag();
						break;
					case 1:
						holder2 = (ViewHolder2) convertView.getTag();
						break;
				}
			}
			switch (type) {
				case 0:
					ExchangeListBean.Goods goods = (ExchangeListBean.Goods) datas.get(position).bean;
					holder1.tv_name.setText(goods.goodsName);
					holder1.tv_address.setText(goods.address);
					holder1.tv_complete.setVisibility(View.GONE);
					imageLoader.displayImage(goods.pic,holder1.iv_image,options);
					break;
				case 1:
					ExchangeListBean.Service service = (ExchangeListBean.Service) datas.get(position).bean;
					holder2.tv_name.setText(service.serviceName);
					holder2.tv_address.setText(service.address);
					holder2.tv_phone.setText(service.phone);
					holder2.tv_time.setText(service.reserveTime);
					holder2.tv_complete.setVisibility(View.GONE);
					// Service rows pass an empty URI, so the empty-URI image from options is
					// shown.
					imageLoader.displayImage("",holder2.iv_image,options);
					break;
			}
			return convertView;
		}

		public class ViewHolder1 {
			ImageView iv_image;
			TextView tv_name;
			TextView tv_address;
			TextView tv_complete;
		}

		public class ViewHolder2 {
			ImageView iv_image;
			TextView tv_name;
			TextView tv_address;
			TextView tv_phone;
			TextView tv_time;
			TextView tv_complete;
		}
	}
}
