/*
 * Shows renewal packages from data, which callers fill through getData, in the two-text table cell
 * layout. Each bind takes the package at the position and writes its name to the left text and its
 * price to the right text.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.OrderPaymentPackageListBean;

import java.util.ArrayList;

/**
 * 续费套餐列表: 左边套餐名称, 右边价格
 */
public class PaymentPackageAdapter extends BaseAdapter {
	/**
	 * getData hands out this same list, so callers change it in place and must call
	 * notifyDataSetChanged afterwards.
	 */
	private ArrayList<OrderPaymentPackageListBean.PackageInfo> data = new ArrayList<OrderPaymentPackageListBean.PackageInfo>();
	private LayoutInflater inflater;

	public PaymentPackageAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<OrderPaymentPackageListBean.PackageInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderPaymentPackageListBean.PackageInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Views are found once for each new row and kept in a ViewHolder tag, so recycled rows
			// skip findViewById.
			convertView = inflater.inflate(R.layout.table_cell_two_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.cell_left_text);
			holder.price = (TextView) convertView.findViewById(R.id.cell_right_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderPaymentPackageListBean.PackageInfo info = getItem(position);
		holder.name.setText(info.packageName);
		// The price gets a yuan sign in front, for example 88 shows as "¥88".
		holder.price.setText("¥" + info.price);
		return convertView;
	}

	class ViewHolder {
		TextView name, price;
	}
}
