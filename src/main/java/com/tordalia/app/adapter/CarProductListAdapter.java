/*
 * Binds a list of series entries to rows of the shared dialog list-item layout and shows only each
 * entry's name. A recycled row keeps its TextView in the view tag, so getView skips the lookup
 * when it reuses the row.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehicleProductInfoV2Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择的车系列表, 每行显示车系名称
 */
public class CarProductListAdapter extends BaseAdapter {
	private List<VehicleProductInfoV2Bean.SeriesInfo> data = new ArrayList<VehicleProductInfoV2Bean.SeriesInfo>();
	private LayoutInflater inflater;

	public CarProductListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list by reference, not by copy, and redraws the rows. A null list would make
	 * getCount throw.
	 */
	public void setDataSource(List<VehicleProductInfoV2Bean.SeriesInfo> list) {
		data = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VehicleProductInfoV2Bean.SeriesInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_listitem, null);
			name = (TextView) convertView.findViewById(R.id.txt_name);
			// The tag holds the TextView itself rather than a holder object, because the row has
			// only one view to bind.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(getItem(position).name);
		return convertView;
	}
}
