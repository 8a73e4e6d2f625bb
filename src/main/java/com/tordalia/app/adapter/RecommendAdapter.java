/*
 * Binds recommended goods from data, which callers fill through getData, to grid cells in the 4s
 * grid item layout, with a picture, a name and a price line. Views are cached in a ViewHolder tag
 * for each cell, and the picture loads asynchronously through the shared image loader.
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
import com.tordalia.app.bean.AppGoodsRecommendBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情“相关推荐”的宫格: 商品图片、名称和所需金币
 */
public class RecommendAdapter extends BaseAdapter {
	/**
	 * Static and shared by every instance: a placeholder for stub and empty URLs, with caching in
	 * memory and on disc.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().build();

	/**
	 * getData hands out this same list, so callers change it in place and then call
	 * notifyDataSetChanged.
	 */
	private ArrayList<AppGoodsRecommendBean.AppGoodsRecommend> data = new ArrayList<AppGoodsRecommendBean.AppGoodsRecommend>();
	private LayoutInflater inflater;
	private Context context;

	public RecommendAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public ArrayList<AppGoodsRecommendBean.AppGoodsRecommend> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public AppGoodsRecommendBean.AppGoodsRecommend getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the item's root in the XML are
			// not applied.
			convertView = inflater.inflate(R.layout.item_for_main_4s_gridview, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) convertView.findViewById(R.id.item_for_main_4s_gridview_icon);
			holder.name = (TextView) convertView.findViewById(R.id.item_for_main_4s_gridview_name);
			// The layout's description view is used to show the price text.
			holder.price = (TextView) convertView.findViewById(R.id.item_for_main_4s_gridview_description);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppGoodsRecommendBean.AppGoodsRecommend item = getItem(position);
		ImageLoader.getInstance().displayImage(item.picture, holder.picture, options);
		holder.name.setText(item.name);
		// The price is passed as the format argument of the goldCost string resource rather than
		// shown as a bare number.
		holder.price.setText(context.getString(R.string.goldCost, item.price));
		return convertView;
	}

	class ViewHolder {
		ImageView picture;
		TextView name, price;
	}
}
