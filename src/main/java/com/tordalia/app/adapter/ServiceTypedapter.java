/*
 * Lists service types by name and shows a mark beside the one row whose position equals the stored
 * selection.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehicleServiceTypeListBean;

import java.util.List;

public class ServiceTypedapter extends ArrayAdapter<VehicleServiceTypeListBean.ServiceType> {
	private LayoutInflater inflater;
	/**
	 * Defaults to 0, so the first row is marked until another position is set; setSelectPosition
	 * does not redraw, so callers notify afterwards.
	 */
	private int selectPosition;

	public ServiceTypedapter(Context context, int resource, List<VehicleServiceTypeListBean.ServiceType> objects) {
		super(context, resource, objects);
		inflater = LayoutInflater.from(context);
	}

	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_view, null);
			holder = new ViewHolder();
			holder.tx = (TextView) convertView.findViewById(R.id.textview);
			holder.dui = (TextView) convertView.findViewById(R.id.dui_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem reads from the list given to the constructor, through ArrayAdapter.
		VehicleServiceTypeListBean.ServiceType item = getItem(position);
		holder.tx.setText(item.serviceTypeName);
		// Visibility is set in both branches because a recycled row may still carry the mark from
		// another position.
		if (position == selectPosition) {
			holder.dui.setVisibility(View.VISIBLE);
		} else {
			holder.dui.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tx;
		public TextView dui;
	}
}
