/*
 * Shows a numbered list of points held in poiList, which callers fill through getData before
 * notifying the adapter. Each bind writes the point's text fields into a recycled or new row and
 * loads its logo with shared options. The map button opens the result-map screen with the point's
 * details as extras. The call button dials at once or, when there are several comma-separated
 * numbers, first asks the user to pick one in a SelectorDialog.
 */
package com.tordalia.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.PoiSearchDistanceBean;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * PoiSearchAdapter for the POISearchDistance results (PoiData): numbered rows with name, distance,
 * category, address and phone, a map button and a call button.
 */
public class CopyPoiSearchAdapter extends BaseAdapter {
	/**
	 * getData hands out this same list, so callers change it in place and then need
	 * notifyDataSetChanged for the change to show.
	 */
	private ArrayList<PoiSearchDistanceBean.PoiData> poiList = new ArrayList<PoiSearchDistanceBean.PoiData>();
	private LayoutInflater inflater;
	/**
	 * Kept as an Activity because the click handlers start an activity and show a dialog with it.
	 */
	private Activity context;

	/**
	 * Static, so every instance shares one options object. The rounded displayer is given a radius
	 * of 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc()
			.displayer(new RoundedBitmapDisplayer(0)).build();

	public CopyPoiSearchAdapter(Activity c) {
		inflater = LayoutInflater.from(c);
		context = c;
	}

	public ArrayList<PoiSearchDistanceBean.PoiData> getData() {
		return poiList;
	}

	@Override
	public int getCount() {
		return poiList.size();
	}

	@Override
	public Object getItem(int position) {
		return poiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Declared final so the click listeners created below capture this row's own point.
		final PoiSearchDistanceBean.PoiData poi = poiList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poisearchlist_item, null);
			holder = new ViewHolder();
			holder.poi_num = (TextView) convertView.findViewById(R.id.poi_num);
			holder.poi_name = (TextView) convertView.findViewById(R.id.poi_name);
			holder.poi_distance = (TextView) convertView.findViewById(R.id.poi_distance);
			holder.poi_desc = (TextView) convertView.findViewById(R.id.poi_desc);
			holder.poi_address = (TextView) convertView.findViewById(R.id.poi_address);
			holder.poi_tele = (TextView) convertView.findViewById(R.id.poi_tele);
			holder.poi_mapbtn = (TextView) convertView.findViewById(R.id.poi_mapbtn);
			holder.poi_telbtn = (TextView) convertView.findViewById(R.id.poi_telbtn);
			holder.poi_pic = (ImageView) convertView.findViewById(R.id.poi_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Row numbers start at 1: position 0 shows "1".
		holder.poi_num.setText((position + 1) + "");
		holder.poi_name.setText(poi.name);
		holder.poi_distance.setText(poi.distance);
		holder.poi_desc.setText(poi.categoryName);
		// The label is prepended by plain concatenation, so a null address shows as "null" after
		// the label.
		holder.poi_address.setText(context.getString(com.tordalia.oxygen.R.string.address) + poi.address);
		holder.poi_tele.setText(context.getString(com.tordalia.oxygen.R.string.tele) + poi.telephone);
		// Listeners are set again on every bind, so a recycled row never keeps the handler of the
		// point it showed before.
		holder.poi_mapbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, PoiSearchResultMapActivity.class);
				i.putExtra("iconUrl", poi.logoPic);
				i.putExtra("poi_id", poi.poiId);
				i.putExtra("poi_name", poi.name);
				i.putExtra("poi_address", poi.address);
				i.putExtra("poi_tele", poi.telephone);
				i.putExtra("poi_type", poi.category);
				i.putExtra("poi_desc", poi.categoryName);
				// The coordinates are sent as strings under these keys, not as numbers.
				i.putExtra("longitudeString", String.valueOf(poi.longitude));
				i.putExtra("latitudeString", String.valueOf(poi.latitude));
				context.startActivity(i);
			}
		});
		// 没有电话时隐藏拨号按钮; 多个号码以逗号分隔, 先选择再拨
		if (AndroidUtils.isStringEmpty(poi.telephone)) {
			// INVISIBLE rather than GONE keeps the button's space, so rows line up the same with
			// or without a phone.
			holder.poi_telbtn.setVisibility(View.INVISIBLE);
		} else {
			holder.poi_telbtn.setVisibility(View.VISIBLE);
			holder.poi_telbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Splitting on commas: "123,456" gives two entries and opens the picker, while
					// a value with no comma dials straight away.
					String[] phones = poi.telephone.split(",");
					if (phones.length == 1) {
						AndroidUtils.startDial(context, poi.telephone);
						return;
					}
					List<SelectorInfo> phoneList = new ArrayList<SelectorInfo>();
					for (int i = 0; i < phones.length; i++) {
						phoneList.add(new SelectorInfo(String.valueOf(i), phones[i]));
					}
					SelectorDialog selectorDialog = new SelectorDialog(context);
					selectorDialog.setTitle(com.tordalia.oxygen.R.string.renewal_selector_title);
					selectorDialog.setData(phoneList);
					selectorDialog.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

						@Override
						public void onItemClick(SelectorInfo info) {
							AndroidUtils.startDial(context, info.value);
						}
					});
					selectorDialog.show();
				}
			});
		}
		// The logo loads asynchronously, and the stub or empty-URI image from the shared options
		// shows until it arrives or when there is no URL.
		ImageLoader.getInstance().displayImage(poi.logoPic, holder.poi_pic, options);
		return convertView;
	}

	class ViewHolder {
		TextView poi_num;
		TextView poi_name;
		TextView poi_distance;
		TextView poi_desc;
		TextView poi_address;
		TextView poi_tele;
		TextView poi_mapbtn;
		TextView poi_telbtn;
		ImageView poi_pic;
	}
}
