/*
 * Lists store names under sticky city headers. Each row shows a store name, and each header shows
 * the city name of the item at that position. getHeaderId supplies the numeric city id that
 * decides which rows share a header. Callers fill the live list from getData and then notify.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.info.StoreInfo;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;

import java.util.ArrayList;

public class StoreListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private ArrayList<StoreInfo> data = new ArrayList<StoreInfo>();

	private LayoutInflater inflater;

	public StoreListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<StoreInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The tag holds the name TextView directly, with no holder class, since it is the only
		// view bound.
		TextView itemText = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_citylistitem, null);
			itemText = (TextView) convertView.findViewById(R.id.txt_name);
			convertView.setTag(itemText);
		} else {
			itemText = (TextView) convertView.getTag();
		}

		StoreInfo item = this.getItem(position);
		itemText.setText(item.storeName);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView txt_title = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dialog_stickylistheader, null);
			txt_title = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(txt_title);
		} else {
			txt_title = (TextView) convertView.getTag();
		}
		// The header text comes from the item at this position, so rows that share a header id
		// should share a city name.
		StoreInfo item = this.getItem(position);
		txt_title.setText(item.cityName);
		return convertView;
	}

	/**
	 * Parses cityId as an int; a non-numeric id leaves 0, so all such rows fall under one header
	 * id.
	 */
	@Override
	public long getHeaderId(int position) {
		StoreInfo item = this.getItem(position);
		long headerId = 0;
		try {
			headerId = Integer.parseInt(item.cityId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return headerId;
	}

}
