/*
 * Feeds an adapter view from a fixed array of BoxMenuItem entries, each row showing an icon and a
 * text looked up by the item's resource ids. Rows are inflated once and then reused, with their
 * child views kept in a ViewWrapper stored in the view tag, so findViewById runs only on first
 * inflation.
 */
package com.tordalia.app.ui.activity.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;

public class BoxMenuAdapter extends BaseAdapter {
	private BoxMenuItem data[];
	private Context mContext;

	/**
	 * The array is held as given, not copied, and its length fixes the row count.
	 */
	public BoxMenuAdapter(Context context, BoxMenuItem[] lists) {
		data = lists;
		mContext=context;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public BoxMenuItem getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so the third row has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewWrapper wrapper = null;// 视图容器
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.boxmenulistitem, null);
			wrapper = new ViewWrapper();
			wrapper.vImage = (ImageView) convertView.findViewById(R.id.imageview);
			wrapper.vTxt = (TextView) convertView.findViewById(R.id.textview);

			convertView.setTag(wrapper);// 用setTag()方法同时设置多个数据用于重用组件:
		} else {
			wrapper = (ViewWrapper) convertView.getTag();// 用getTag()获取数据，并用来重用convertView
		}

		BoxMenuItem item = getItem(position);

		// Both calls take resource ids, so the item supplies ids rather than loaded images or
		// strings.
		wrapper.vImage.setImageResource(item.getDrawId());
		wrapper.vTxt.setText(item.getStringId());
		return convertView;
	}

	private class ViewWrapper {
		public ImageView vImage;
		public TextView vTxt;
	}
}
