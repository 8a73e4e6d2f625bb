package com.tordalia.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordalia.app.ui.widget.CheckableView;

import java.util.List;

/**
 * 商家详情的服务项目宫格. Each cell is a CheckableView, so the GridView's single choice shows the
 * picked service highlighted and the click handler can read isChecked().
 */
public class ServiceGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> data;

	public ServiceGridViewAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled cell keeps its view and only gets the new title. Its checked state is
			// left to the GridView's choice.
			convertView = new CheckableView(context);
		}
		((CheckableView) convertView).setTitle(getItem(position));
		return convertView;
	}
}
