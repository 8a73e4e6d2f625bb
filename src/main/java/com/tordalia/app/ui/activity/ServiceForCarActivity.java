/*
 * Builds a service menu screen of two grids of tiles, where each tile is a MyGridItem pairing an
 * icon, a name and a description resource with the activity class it opens. Both grids use the
 * inner MyGridViewAdapter, which draws items through a recycled ViewHolder. Tapping a top tile
 * always opens ServiceListActivity, passing the tile's category number and its title resource id
 * as extras. Bottom tiles open their activity directly, except two: one needs a default car from
 * MyApplication, and the insurance calculator also needs a vipActive preference other than "0".
 */
package com.tordalia.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.ui.base.BaseActivtiy;

import java.util.ArrayList;
import java.util.List;

public class ServiceForCarActivity extends BaseActivtiy {

	private RelativeLayout parking_meter_rl;
	private RelativeLayout menu_trafficquery_rl;
	private RelativeLayout menu_insurancecount_rl;
	private RelativeLayout business_his_title_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_for_car);
		setTitles(com.tordalia.oxygen.R.string.main_box);

		GridView topGv = (GridView) findViewById(R.id.main_4s_gridview);
		MyGridViewAdapter topGvAdapter = new MyGridViewAdapter();
		// The category numbers 1 to 6 are read back by ServiceListActivity as its search category,
		// and category 6 is the one it shows as a web page instead of a list.
		List<MyGridItem> topGvList = new ArrayList<MyGridItem>();
		topGvList.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_repair_service, R.string.car_maintenance, R.string.convenient, 1));
		topGvList.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_auto_xiuxian, R.string.recreation_entertainment, R.string.convenient, 2));
		topGvList.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_auto_jiazheng, R.string.community_home_economics, R.string.convenient, 3));
		topGvList.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_auto_yiliao, R.string.medical_education, R.string.convenient, 4));
		topGvList.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_auto_lvyou, R.string.travel_ticket, R.string.convenient, 5));
		topGvList.add(new MyGridItem(ServiceListActivity.class, R.drawable.poi_auto_licai, R.string.financial_customization, R.string.convenient, 6));

		// setData swaps the list without calling notifyDataSetChanged, so the list has to be in
		// place before the grid's first layout, which holds here inside onCreate.
		topGv.setAdapter(topGvAdapter);
		topGvAdapter.setData(topGvList);
		topGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is read back from the parent instead of being captured, so the cast
				// relies on the grid holding a MyGridViewAdapter.
				MyGridItem item = ((MyGridViewAdapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(ServiceForCarActivity.this, item.cls);
				intent.putExtra("category", item.category);
				// titleName carries a string resource id, not text, and ServiceListActivity passes
				// it straight to setTitles.
				intent.putExtra("titleName", item.nameRes);
				startActivity(intent);

			}
		});

		GridView bottomGv = (GridView) findViewById(R.id.main_4s_gridview2);
		// These items use the four-argument constructor, so category stays 0 and the click handler
		// below sends no extras.
		List<MyGridItem> topGvList2 = new ArrayList<MyGridItem>();
		topGvList2.add(new MyGridItem(PeccQueryActivity.class, R.drawable.tools_violation_inquiry, R.string.menu_trafficquery, R.string.nip_in_the_bud));
		topGvList2.add(new MyGridItem(PiccRenewalCalculationActivity.class, R.drawable.tools_insurance_calculator, R.string.menu_insurancecount, R.string.premium_full_awareness));
		topGvList2.add(new MyGridItem(CountDownActivity.class, R.drawable.parking_timer, com.tordalia.oxygen.R.string.parking_meter, R.string.offer_not_missed));
		topGvList2.add(new MyGridItem(KeepAccountsActivity.class, R.drawable.car_accounting, com.tordalia.oxygen.R.string.business_his_title, R.string.great_white_care));
		MyGridViewAdapter bottomGvAdapter = new MyGridViewAdapter();
		bottomGv.setAdapter(bottomGvAdapter);
		bottomGvAdapter.setData(topGvList2);
		bottomGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyGridItem item = ((MyGridViewAdapter) parent.getAdapter()).getItem(position);
				// Tiles are told apart by their name resource id, so changing a nameRes in the
				// list above breaks the matching branch here.
				if (item.nameRes == com.tordalia.oxygen.R.string.business_his_title) {
					// Car accounting needs a default car, and without one only a toast is shown.
					if (MyApplication.getDefaultCar() == null) {
						Toast.makeText(ServiceForCarActivity.this, R.string.is_fans, Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(ServiceForCarActivity.this, item.cls);
						startActivity(intent);
					}

				} else if (item.nameRes == R.string.menu_insurancecount) {
						if (MyApplication.getDefaultCar()==null) {
							Toast.makeText(ServiceForCarActivity.this, R.string.no_insurance_policy, Toast.LENGTH_SHORT).show();
						}else if("0".equals(MyApplication.getPref().vipActive)){
							Toast.makeText(ServiceForCarActivity.this, "您还没有在人保投过保，暂不能使用此功能。", Toast.LENGTH_SHORT).show();
						}else{
							Intent intent = new Intent(ServiceForCarActivity.this, item.cls);
							startActivity(intent);
						}

				} else {
					// The violation query and the parking timer open with no precondition.
					Intent intent = new Intent(ServiceForCarActivity.this, item.cls);
					startActivity(intent);
				}

			}
		});
	}

	/**
	 * Keeps the list reference given to setData without copying it, and uses the position as the
	 * item id.
	 */
	class MyGridViewAdapter extends BaseAdapter {
		List<MyGridItem> datas = new ArrayList<MyGridItem>();

		public void setData(List<MyGridItem> data) {
			this.datas = data;

		}

		public int getCount() {
			return datas.size();
		}

		public MyGridItem getItem(int position) {
			return datas.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflating with a null parent means the item root's layout params are not
				// resolved against the grid.
				convertView = LayoutInflater.from(ServiceForCarActivity.this).inflate(R.layout.item_for_main_4s_gridview, null);
				holder.item_for_main_4s_gridview_icon = (ImageView) convertView.findViewById(R.id.item_for_main_4s_gridview_icon);
				holder.item_for_main_4s_gridview_name = (TextView) convertView.findViewById(R.id.item_for_main_4s_gridview_name);
				holder.item_for_main_4s_gridview_description = (TextView) convertView.findViewById(R.id.item_for_main_4s_gridview_description);
				// Storing the holder in the view's tag lets recycled views skip the findViewById
				// lookups.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MyGridItem item = getItem(position);
			holder.item_for_main_4s_gridview_icon.setImageResource(item.iconRes);
			holder.item_for_main_4s_gridview_name.setText(item.nameRes);
			holder.item_for_main_4s_gridview_description.setText(item.descRes);

			return convertView;
		}

		class ViewHolder {
			ImageView item_for_main_4s_gridview_icon;
			TextView item_for_main_4s_gridview_name;
			TextView item_for_main_4s_gridview_description;

		}
	}

	/**
	 * Holds resource ids plus the target activity class, and both nameRes and descRes are string
	 * resource ids, not text.
	 */
	class MyGridItem {
		public int iconRes;
		public int nameRes;
		public int descRes;
		public int category;
		public Class<?> cls;

		public MyGridItem(Class<?> cls, int iconRes, int nameRes, int descRes, int category) {
			this.cls = cls;
			this.iconRes = iconRes;
			this.nameRes = nameRes;
			this.descRes = descRes;
			this.category = category;

		}

		/**
		 * Leaves category at its default of 0, which suits tiles that open their own screen
		 * without a category.
		 */
		public MyGridItem(Class<?> cls, int iconRes, int nameRes, int descRes) {
			this.cls = cls;
			this.iconRes = iconRes;
			this.nameRes = nameRes;
			this.descRes = descRes;
		}
	}
}
