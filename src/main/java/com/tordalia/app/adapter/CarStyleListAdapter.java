/*
 * Binds a list of style entries to rows of the shared dialog list-item layout and shows each
 * entry's styleName. A recycled row keeps its TextView in the view tag, so getView skips the
 * lookup when it reuses the row.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehicleStyleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车型选择的款式列表, 每行显示款式名称
 */
public class CarStyleListAdapter extends BaseAdapter {
	private List<VehicleStyleBean.VehicleStyle> data = new ArrayList<VehicleStyleBean.VehicleStyle>();
	private LayoutInflater inflater;

	public CarStyleListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces the list by reference, not by copy, and redraws the rows. A null list would make
	 * getCount throw.
	 */
	public void setDataSource(List<VehicleStyleBean.VehicleStyle> list) {
		data = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public VehicleStyleBean.VehicleStyle getItem(int position) {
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
		name.setText(getItem(position).styleName);
		return convertView;
	}
}
