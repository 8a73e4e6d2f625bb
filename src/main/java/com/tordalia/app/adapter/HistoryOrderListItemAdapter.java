/*
 * Lists past payment orders held in data, which callers fill through getData and then notify. It
 * reuses the car-manager row layout and maps its title, name, time and state views to the subject,
 * order number, creation time and fee.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.OrderPaymentListBean;

import java.util.ArrayList;

/**
 * 历史订单: 每行显示套餐名称、订单号、下单时间和金额
 */
public class HistoryOrderListItemAdapter extends BaseAdapter {
	/**
	 * getData hands out this same list, so changes reach the list view only after
	 * notifyDataSetChanged.
	 */
	private ArrayList<OrderPaymentListBean.OrderPaymentInfo> data = new ArrayList<OrderPaymentListBean.OrderPaymentInfo>();
	private LayoutInflater inflater;
	private Context context;

	public HistoryOrderListItemAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<OrderPaymentListBean.OrderPaymentInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public OrderPaymentListBean.OrderPaymentInfo getItem(int position) {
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
			convertView = inflater.inflate(R.layout.carmanager_item, null);
			holder = new ViewHolder();
			holder.subject = (TextView) convertView.findViewById(R.id.title);
			holder.orderId = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.fee = (TextView) convertView.findViewById(R.id.state);
			// Views are looked up once for each new row and cached in the tag, so a recycled row
			// skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderPaymentListBean.OrderPaymentInfo info = getItem(position);
		holder.subject.setText(info.subject);
		// The order id is filled into the order_number_txt format string rather than shown on its
		// own.
		holder.orderId.setText(context.getString(R.string.order_number_txt, info.orderId));
		holder.time.setText(info.createTime);
		// The fee is shown with a yuan suffix, for example 30 becomes "30元".
		holder.fee.setText(info.fee + "元");
		return convertView;
	}

	class ViewHolder {
		TextView subject, orderId, time, fee;
	}
}
