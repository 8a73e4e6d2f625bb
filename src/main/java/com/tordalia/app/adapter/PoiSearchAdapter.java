/*
 * List adapter for POI search results. Each row shows a 1-based index, name, distance, service
 * description, address and phone, plus a logo loaded by URL. The map button starts
 * PoiSearchResultMapActivity with the POI's id, name, address, phone, type, description and
 * coordinates as extras. The phone button notifies the registered callClickListener and then
 * dials. A comma-separated phone field instead opens a SelectorDialog listing each number, and the
 * chosen one is dialed.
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
import com.tordalia.app.info.PoiInfo;
import com.tordalia.app.ui.activity.PoiSearchResultMapActivity;
import com.tordalia.app.ui.dialog.SelectorDialog;
import com.tordalia.app.ui.dialog.SelectorInfo;
import com.tordalia.app.utils.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchAdapter extends BaseAdapter {
	ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
	private LayoutInflater inflater;
	private Activity context;

	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by all instances. The default image shows while a logo loads and when the logo path
	 * is empty, and logos are cached in memory and on disk.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory()
					.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	private SelectorDialog selectorDialog;
	/**
	 * Reused by every phone click: it is cleared and refilled before each selector dialog, so it
	 * only ever holds the numbers of the last row tapped.
	 */
	private List<SelectorInfo> phoneList = new ArrayList<SelectorInfo>();

	public PoiSearchAdapter(Activity c) {
		inflater = LayoutInflater.from(c);
		context = c;
	}

	public ArrayList<PoiInfo> getData() {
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
	
	/**
	 * Notified on each phone button tap before dialing or showing the selector, and set through
	 * setCallClickListener.
	 */
	callClickListener listener;
	
	public void setCallClickListener(callClickListener callClickListener) {
		listener = callClickListener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PoiInfo poiInfo = poiList.get(position);
		ViewHolder holder;
		// Rows are recycled. The holder is built and tagged only on first inflation and read back
		// from the tag afterwards, so every field below must be set again on each call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poisearchlist_item, null);
			holder = new ViewHolder();
			holder.poi_num = (TextView) convertView.findViewById(R.id.poi_num);
			holder.poi_name = (TextView) convertView
					.findViewById(R.id.poi_name);
			holder.poi_distance = (TextView) convertView
					.findViewById(R.id.poi_distance);
			holder.poi_desc = (TextView) convertView
					.findViewById(R.id.poi_desc);
			holder.poi_address = (TextView) convertView
					.findViewById(R.id.poi_address);
			holder.poi_tele = (TextView) convertView
					.findViewById(R.id.poi_tele);
			holder.poi_mapbtn = (TextView) convertView
					.findViewById(R.id.poi_mapbtn);
			holder.poi_telbtn = (TextView) convertView
					.findViewById(R.id.poi_telbtn);
			holder.poi_pic=(ImageView)convertView.findViewById(R.id.poi_pic);
			holder.poi_gotodetail=(ImageView)convertView.findViewById(R.id.poi_gotodetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Shows the position plus one, so the first row reads "1".
		holder.poi_num.setText((position + 1) + "");
		holder.poi_name.setText(poiInfo.poiName);
		holder.poi_distance.setText(poiInfo.distance);
		holder.poi_desc.setText(poiInfo.serviceTypeDesc);
		holder.poi_address
				.setText(context.getString(com.tordalia.oxygen.R.string.address) + poiInfo.address);
		holder.poi_tele.setText(context.getString(com.tordalia.oxygen.R.string.tele)
				+ poiInfo.phone);
		// The listener is replaced on every bind so that a recycled row opens the map for the POI
		// now shown, not the one it showed before.
		holder.poi_mapbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, PoiSearchResultMapActivity.class);
				i.putExtra("poi_id", poiInfo.poiId);
				i.putExtra("poi_name", poiInfo.poiName);
				i.putExtra("poi_address", poiInfo.address);
				i.putExtra("poi_tele", poiInfo.phone);
				i.putExtra("poi_type", poiInfo.serviceType);
				i.putExtra("poi_desc", poiInfo.serviceTypeDesc);
				i.putExtra("longitudeString", poiInfo.longitude);
				i.putExtra("latitudeString", poiInfo.latitude);
				context.startActivity(i);
			}
		});
		
		// An empty phone hides the button with INVISIBLE, which keeps its layout space.
		if (AndroidUtils.isStringEmpty(poiInfo.phone)) {
			holder.poi_telbtn.setVisibility(View.INVISIBLE);
		} else {
			holder.poi_telbtn.setVisibility(View.VISIBLE);
			holder.poi_telbtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.callClickListener(v);
					// For example, "a,b" splits into two SelectorInfo entries keyed "0" and "1",
					// and choosing one dials its value. A string without a comma gives one element
					// and dials the raw phone field.
					String[] phones = poiInfo.phone.split(",");
					if (phones.length == 1) {
						AndroidUtils.startDial(context, poiInfo.phone);
					} else {
						phoneList.clear();
						for (int i = 0; i < phones.length; i++) {
							SelectorInfo info = new SelectorInfo(
									String.valueOf(i), phones[i]);
							phoneList.add(info);
						}
						selectorDialog = new SelectorDialog(context);
						selectorDialog.setTitle(com.tordalia.oxygen.R.string.renewal_selector_title);
						selectorDialog.setData(phoneList);
						selectorDialog
								.setItemClickListener(new SelectorDialog.onItemOnclickListener() {

									@Override
									public void onItemClick(SelectorInfo info) {
										AndroidUtils.startDial(context,
												info.value);
									}
								});
						selectorDialog.show();
					}

				}
			});
		}
		
		imageLoader.displayImage(poiInfo.logoPath,holder.poi_pic, options);
		
		// The detail arrow shows only for POIs whose type is "201"; it is GONE for every other
		// type.
		if(poiInfo.type.equals("201")){
			holder.poi_gotodetail.setVisibility(View.VISIBLE);
		}else{
			holder.poi_gotodetail.setVisibility(View.GONE);
		}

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
		ImageView poi_gotodetail;
	}
	
	/**
	 * Callback fired with the tapped phone button view before any dialing.
	 */
	public interface callClickListener{
		void callClickListener(View v);
	}
}
