/*
 * Lists car styles under sticky headers keyed by model year, from the list returned by
 * `getData()`. Each row shows a name, a price and a label saying which kind of price it is. The
 * dealer price is used when present; otherwise the recommended price is used, or a no-quotation
 * string. Header ids come from parsing the year, and non-numeric years all collapse to 0.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.info.Car;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

public class VehicleStylesAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	ArrayList<Car> data = new ArrayList<Car>();
	private LayoutInflater inflater;
	/**
	 * Needed to resolve strings while building price text.
	 */
	private Context mContext;

	public VehicleStylesAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<Car> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Car getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclestylelistitem, null);
			viewHolder = new ViewHolder();
			viewHolder.txtname = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.txtprice = (TextView) convertView.findViewById(R.id.txt_price);
			viewHolder.txt_price_note = (TextView) convertView.findViewById(R.id.txt_price_note);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Car car = getItem(position);
		if (car != null) {
			viewHolder.txtname.setText(car.name);
			// With no dealer price, the label switches to guide price. The recommended price is
			// then shown with the `wan_one` suffix, so "12.5" becomes "12.5" followed by that
			// string. It falls back to no-quotation when the price is empty or equals the
			// `nothing` string.
			if (TextUtils.isEmpty(car.merchantPrice)) {
				viewHolder.txt_price_note.setText(R.string.guideprice);
				viewHolder.txtprice.setText(TextUtils.isEmpty(car.reCommondPrice)
						|| mContext.getString(R.string.nothing).equals(car.reCommondPrice) ? mContext
						.getString(com.tordalia.oxygen.R.string.no_quotation) : car.reCommondPrice
						+ mContext.getString(com.tordalia.oxygen.R.string.wan_one));
			} else {
				// When a dealer price exists, it wins over the recommended price and carries the
				// same suffix.
				viewHolder.txt_price_note.setText(R.string.dealerprice);
				viewHolder.txtprice.setText(car.merchantPrice + mContext.getString(com.tordalia.oxygen.R.string.wan_one));
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView txtname;
		TextView txtprice;
		TextView txt_price_note;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headerholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclestylelistheader, null);
			headerholder = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headerholder);
		} else {
			headerholder = (TextView) convertView.getTag();
		}
		Car car = getItem(position);
		// The header shows the raw year text, even when it does not parse as a number.
		headerholder.setText(car.year);

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Car car = getItem(position);
		long year = 0;
		try {
			// "2015" yields 2015. A null or non-numeric year throws `NumberFormatException`,
			// leaving 0, so all such rows share header id 0.
			year = Long.parseLong(car.year);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return year;
	}

}
