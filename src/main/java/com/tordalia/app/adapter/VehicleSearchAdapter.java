/*
 * Shows vehicle search results, one row per `SearchRes`. Each row shows the name, the online
 * status, the colour and a picture. The status text comes from a string array loaded in the
 * constructor. The picture address is the application's configured base picture URL joined with
 * the item's picture path. Callers fill or empty the list through `getData()` and `clear()`, then
 * notify the adapter themselves.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.SearchVehicleListBean;
import com.tordalia.app.bean.SearchVehicleListBean.SearchRes;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class VehicleSearchAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<SearchRes> data = new ArrayList<SearchRes>();
	/**
	 * Static, so every instance shares one loader and one set of display options; the rounded
	 * displayer uses a corner radius of 0.
	 */
	protected static ImageLoader mImageLoader = ImageLoader.getInstance();
	protected static DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.cxz_condition_index_icon_car_logo_default)
			.showImageForEmptyUri(R.drawable.cxz_condition_index_icon_car_logo_default).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0))
			.build();
	/**
	 * Indexed by `onlineStatus + 1`, so entry 0 is the text for status -1.
	 */
	private String[] status;

	public VehicleSearchAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		status = context.getResources().getStringArray(com.tordalia.oxygen.R.array.vehicle_onlineStatus);
	}

	private VehicleListItemClickListener detaliClickListener;

	/**
	 * Stores the callback in `detaliClickListener`, replacing any earlier one.
	 */
	public void setVehicleListItemClickListenerr(VehicleListItemClickListener clickListener) {
		detaliClickListener = clickListener;
	}

	public List<SearchRes> getData() {
		return data;
	}

	/**
	 * Only empties the list; the caller must notify the adapter for the change to show.
	 */
	public void clear() {
		data.clear();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SearchRes getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SearchVehicleListBean.SearchRes item = getItem(position);
		ViewHolder viewHolder;
		if (view == null) {
			view = mInflater.inflate(R.layout.vehicle_search_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_lpno = (TextView) view.findViewById(R.id.lpno);
			viewHolder.status = (TextView) view.findViewById(R.id.status);
			viewHolder.tv_status = (TextView) view.findViewById(R.id.status_context);
			viewHolder.color = (TextView) view.findViewById(R.id.color);
			viewHolder.iv = (ImageView) view.findViewById(R.id.photo);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// 车牌号
		if (!"".equals(item.idName)) {
			// Only an exactly empty `idName` falls back to `lpno`.
			viewHolder.tv_lpno.setText(item.idName);
		} else {
			viewHolder.tv_lpno.setText(item.lpno);
		}
		// 车辆状态
		if (item.onlineStatus < 3) {
			// Shifts the status by one to index the array: -1 reads `status[0]` and 2 reads
			// `status[3]`.
			viewHolder.tv_status.setText(status[item.onlineStatus + 1]);
		}
		// Both branches set visibility and colour, so a recycled row never keeps the other state.
		// Status -1 hides the status label and uses a different text colour from the rest.
		if (item.onlineStatus == -1) {
			viewHolder.status.setVisibility(View.GONE);
			viewHolder.tv_status.setTextColor(Color.parseColor("#ecde03"));
		} else {
			viewHolder.status.setVisibility(View.VISIBLE);
			viewHolder.tv_status.setTextColor(Color.parseColor("#145b7d"));
		}
		// 颜色
		viewHolder.color.setText(item.color);
		// Plain concatenation: the base URL from `getInitPref()` plus `item.picture`.
		mImageLoader.displayImage(MyApplication.getInitPref().vehicle_picUrl + item.picture, viewHolder.iv, mOptions);
		return view;
	}

	/**
	 * Callback carrying three vehicle identifiers, `vid`, `tid` and `vehicleId`.
	 */
	public interface VehicleListItemClickListener {

		void onClick(String vid, String tid, String vehicleId);

	}

	class ViewHolder {
		TextView tv_lpno, status, tv_status, color;
		ImageView iv;
		Button btnDetail;
	}

}
