/*
 * Lists car series under sticky headers named after each series' parent, from the list returned by
 * `getData()`. Each row shows an image, a name and a price range. Headers show `parentName` and
 * are keyed by the parent id, so series that share a parent share a header id. A missing price
 * range is shown as a placeholder string.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.info.Series;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehicleSeriesAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private ArrayList<Series> data = new ArrayList<Series>();
	private LayoutInflater inflater;
	DisplayImageOptions options;
	/**
	 * Kept for looking up the placeholder price string in `getView`.
	 */
	private Context mContext;

	public VehicleSeriesAdapter(Context context) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
				.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().build();
	}

	public ArrayList<Series> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Series getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * ListView 中某项下标的 view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehicleseriesitem, null);
			viewHolder = new ViewHolder();
			viewHolder.imageview = (ImageView) convertView.findViewById(R.id.im_series);
			viewHolder.txtname = (TextView) convertView.findViewById(R.id.txt_seriesname);
			viewHolder.txtprice = (TextView) convertView.findViewById(R.id.txt_seriesprice);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Series series = getItem(position);
		if (series != null) {
			// The "{0}" placeholder is replaced with "1". An empty `imageUrl` becomes "", which
			// shows the default drawable.
			String url = TextUtils.isEmpty(series.imageUrl) ? "" : series.imageUrl.replace("{0}", "1");
			ImageLoader.getInstance().displayImage(url, viewHolder.imageview, options);

			viewHolder.txtname.setText(series.name);
			// An empty or null `priceRange` shows the no-explanation string instead.
			viewHolder.txtprice.setText(TextUtils.isEmpty(series.priceRange) ? mContext
					.getString(com.tordalia.oxygen.R.string.no_explanation) : series.priceRange);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageview;
		TextView txtname;
		TextView txtprice;
	}

	/**
	 * ListView 上方悬浮 View的显示
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headholder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehicleseriesheaderitem, null);
			headholder = (TextView) convertView.findViewById(R.id.txt_serieshead);
			convertView.setTag(headholder);
		} else {
			headholder = (TextView) convertView.getTag();
		}
		Series series = getItem(position);
		// Unlike `getView`, this does not null-check the item.
		headholder.setText(series.parentName);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		Series series = getItem(position);
		// The header grouping rests on this parent id, so rows meant to share a header need equal
		// ids and should sit next to each other in `data`.
		return series.getParentid();
	}
}
