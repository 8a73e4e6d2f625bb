/*
 * Shows a list of vehicle systems from a map that the caller fills through getDataMap, keyed by
 * row position. getView inflates the row layout only when no view is recycled, keeps its icon and
 * two text views in a ViewHolder stored as the view's tag, and then binds them from the row object
 * at that position.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.activity.VehicleExamEventActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 车辆体检的系统列表. Rows live in a map keyed by row index (0, 1, 2...); each value is a
 * VehicleExamEventActivity.VehicleExamManageListRow shown as icon, system name and fault count.
 */
public class VehicleExamListAdapter extends BaseAdapter {
	private Map<Integer, Object> dataMap = new HashMap<Integer, Object>();
	private LayoutInflater inflater;

	public VehicleExamListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public Map<Integer, Object> getDataMap() {
		return dataMap;
	}

	public void clear() {
		dataMap.clear();
	}

	@Override
	public int getCount() {
		return dataMap.size();
	}

	@Override
	public Object getItem(int position) {
		// Looks rows up by key, not by order, so the keys must run exactly from 0 to getCount() -
		// 1 with no gaps.
		return dataMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.detection_row_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.trouble_icon);
			holder.name = (TextView) convertView.findViewById(R.id.trouble_code);
			holder.count = (TextView) convertView.findViewById(R.id.trouble_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The cast needs every value put in the map to be a VehicleExamManageListRow.
		VehicleExamEventActivity.VehicleExamManageListRow row = (VehicleExamEventActivity.VehicleExamManageListRow) getItem(position);
		holder.icon.setBackgroundResource(row.imageId);
		holder.name.setText(row.name);
		// A count of 3 shows "3个故障"; a count of zero or less shows "无故障".
		holder.count.setText(row.count > 0 ? row.count + "个故障" : "无故障");
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView name, count;
	}
}
