/*
 * Binds provider entries (CardriverInfo) to rows that show a one-based index, name, optional
 * service description, address, price, phone and a remote picture. Rows are recycled through a
 * ViewHolder stored as the view tag. Callers fill the list returned by getData, and the adapter
 * reads it on each getCount and getView.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CardriverAdapter extends BaseAdapter {
	/**
	 * Exposed by getData for callers to fill. Changes here need notifyDataSetChanged to show up.
	 */
	ArrayList<CardriverInfo> cardriverList = new ArrayList<CardriverInfo>();
	private LayoutInflater inflater;

	/**
	 * The ImageLoader singleton is held statically and shared by every instance of this adapter.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	private Activity context;
	private SelectorDialog selectorDialog;
  private List<SelectorInfo> phoneList= new ArrayList<SelectorInfo>();
	/**
	 * A default image is shown while a picture loads and when the icon URL is empty. Bitmaps are
	 * cached in memory and on disk, with a corner radius of 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault).showImageForEmptyUri(R.drawable.imagedefault)
			.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	public ArrayList<CardriverInfo> getData() {
		return cardriverList;
	}

	public CardriverAdapter(Activity context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return cardriverList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardriverList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row's data is read before deciding whether to inflate or reuse a view. An
		// out-of-range position throws here.
		final CardriverInfo cardriverInfo = cardriverList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cardriver_list_item, null);
			holder = new ViewHolder();
			holder.cardriver_num = (TextView) convertView.findViewById(R.id.cardriver_num);
			holder.cardriver_name = (TextView) convertView.findViewById(R.id.cardriver_name);
			holder.cardriver_price = (TextView) convertView.findViewById(R.id.cardriver_price);
			holder.cardriver_desc = (TextView) convertView.findViewById(R.id.cardriver_desc);
			holder.cardriver_address = (TextView) convertView.findViewById(R.id.cardriver_address);
			holder.cardriver_tele = (TextView) convertView.findViewById(R.id.cardriver_tele);
			holder.cardriver_pic = (ImageView) convertView.findViewById(R.id.cardriver_pic);
			// Caching the looked-up views in the tag lets recycled rows skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The index is one-based, so position 0 shows "1".
		holder.cardriver_num.setText("" + (position + 1));
		holder.cardriver_name.setText(cardriverInfo.name);
		// Visibility is set in both branches because a recycled row may still be hidden from an
		// earlier item.
		if (AndroidUtils.isStringEmpty(cardriverInfo.serviceTypeDesc)) {
			holder.cardriver_desc.setVisibility(View.GONE);
		} else {
			holder.cardriver_desc.setVisibility(View.VISIBLE);
			holder.cardriver_desc.setText(cardriverInfo.serviceTypeDesc);
		}
		holder.cardriver_address.setText(cardriverInfo.address);
		holder.cardriver_price.setText(cardriverInfo.price);
		holder.cardriver_tele.setText(cardriverInfo.phone);
		// Loads asynchronously into the recycled ImageView. A new request for the same view takes
		// the place of the one for its old row.
		imageLoader.displayImage(cardriverInfo.icon, holder.cardriver_pic, options);
		return convertView;
	}

	class ViewHolder {
		TextView cardriver_num;
		TextView cardriver_name;
		TextView cardriver_price;
		TextView cardriver_desc;
		TextView cardriver_address;
		TextView cardriver_tele;
		TextView cardriver_distance;
		ImageView cardriver_pic;

	}

	/**
	 * A plain data record for one row. Fields start as empty strings, but the constructor
	 * overwrites them with its arguments, which may be null. serviceType is not a constructor
	 * parameter and keeps its default.
	 */
	public static class CardriverInfo {
		public String id = "";
		public String name = "";
		public String serviceType = "";
		public String phone = "";
		public String address = "";
		public String serviceTypeDesc = "";
		public String price = "";
		public String icon = "";
		public String distance = "";

		/**
		 * The argument order differs from the field order, so callers must pass phone before
		 * address and price before icon.
		 */
		public CardriverInfo(String id, String name, String phone, String address, String serviceTypeDesc, String price, String icon, String distance) {
			this.id = id;
			this.name = name;
			this.phone = phone;
			this.address = address;
			this.serviceTypeDesc = serviceTypeDesc;
			this.price = price;
			this.icon = icon;
			this.distance = distance;
		}
	}
}
