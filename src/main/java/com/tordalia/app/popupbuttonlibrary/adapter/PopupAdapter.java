/*
 * Supplies one text row per string, inflating the layout only when no recycled view is passed in.
 * Each row's background depends on whether it matches the single highlighted position.
 */
package com.tordalia.app.popupbuttonlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 弹出筛选格子的选项: resource 的根视图是 TextView, 选中项用 pressResource 作背景, 其余用
 * normalResource.
 */
public class PopupAdapter extends BaseAdapter {
	private Context context;
	private int resource;
	private ArrayList<String> data;
	private int normalResource;
	private int pressResource;
	/**
	 * A value of -1 highlights no row.
	 */
	private int pressPosition = -1;

	public PopupAdapter(Context context, int resource, ArrayList<String> data, int normalResource, int pressResource) {
		this.context = context;
		this.resource = resource;
		this.data = data;
		this.normalResource = normalResource;
		this.pressResource = pressResource;
	}

	public void setPressPostion(int position) {
		// Rows do not redraw by themselves; call notifyDataSetChanged afterwards.
		pressPosition = position;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resource, parent, false);
		}
		TextView tv = (TextView) convertView;
		tv.setText(getItem(position));
		// The background is set on every bind, so a recycled view that was highlighted is reset.
		tv.setBackgroundResource(position == pressPosition ? pressResource : normalResource);
		return convertView;
	}
}
