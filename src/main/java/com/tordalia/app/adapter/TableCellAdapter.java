/*
 * Shows two-column rows of TableInfo, left label and right value, in a list where no row responds
 * to taps. Rows are added to the live list returned by getData. setItemRightText changes one row's
 * value and ignores out-of-range indexes. Neither call redraws, so callers notify afterwards.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

import java.util.ArrayList;

public class TableCellAdapter extends BaseAdapter {

	private ArrayList<TableInfo> data = new ArrayList<TableInfo>();

	private LayoutInflater inflater;

	public TableCellAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<TableInfo> getData() {
		return data;
	}

	public void setItemRightText(int section, String str) {
		if (section >= 0 && section < getCount()) {
			TableInfo item = getItem(section);
			item.right = str;
		}

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TableInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * False for every position turns off press feedback and item clicks on all rows.
	 */
	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder kept in the tag avoids repeated findViewById calls on recycled rows.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.table_cell_two_item, null);
			holder = new ViewHolder();
			holder.lefttxt = (TextView) convertView.findViewById(R.id.cell_left_text);
			holder.righttxt = (TextView) convertView.findViewById(R.id.cell_right_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TableInfo item = this.getItem(position);
		holder.lefttxt.setText(item.lefts);
		holder.righttxt.setText(item.right);
		return convertView;

	}

	private class ViewHolder {
		TextView lefttxt;
		TextView righttxt;
	}

	/**
	 * Both texts default to empty, so an unset cell shows blank.
	 */
	public class TableInfo {
		public String lefts = "";
		public String right = "";
	}

}
