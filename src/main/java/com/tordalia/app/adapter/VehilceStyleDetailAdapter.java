/*
 * Feeds a sticky-header list of vehicle-style details, where each StyleDetailInfo row picks one of
 * three layouts by its headID: 0 shows a colour swatch grid with a preview image, 1 shows a table
 * of body dimensions, and any other value shows a key/value pair. Callers fill the list returned
 * by getData, and getCount, getItem and the header methods all read that same list. headID serves
 * both as the section key for headers and as the layout choice. The colour grid is driven by the
 * inner ColorAdapter, and tapping a swatch loads that colour's image URL through ImageLoader with
 * the options built in the constructor.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.ui.widget.CheatSheet;
import com.tordalia.oxygen.xthird.stickylist.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class VehilceStyleDetailAdapter extends BaseAdapter implements StickyListHeadersAdapter {
	/**
	 * Keeps the two text views of a key/value row in the view's tag, so a recycled row is rebound
	 * without findViewById.
	 */
	private class ViewHolder3{
		TextView keyTxt;
		TextView valueTxt;
	}
	/**
	 * One paint colour: Url is the image shown when it is chosen, Name is the long-press label,
	 * and RGB is the swatch colour string given to Color.parseColor.
	 */
	public class Colorinfo{
		public String ID;
		public String Url;
		public String Name;
		public String RGB;
	}
	/**
	 * One list row. Which fields are read depends on headID: carcolors for 0, carSizesinfo for 1,
	 * and keytxt/valuetxt otherwise. headtitle is the section header text.
	 */
	public class StyleDetailInfo{
		public String headtitle;
		public int  headID;
		public String keytxt;
		public String valuetxt;
		public ArrayList<Colorinfo> carcolors;
		public CarSizeInfo carSizesinfo;
	}
	/**
	 * Body dimensions, shown as-is in the headID 1 layout; they are strings and are never parsed.
	 */
	public class CarSizeInfo {
		public String OutSet_Length;
		public String OutSet_Width;
		public String OutSet_Height;
		//轮距
		public String OutSet_FrontTread;
		public String OutSet_BackTread;
		public String OutSet_WheelBase;
		public String OutSet_NearCorner;
		public String OutSet_AwayCorner;
		public String OutSet_MinGapFromEarth;
	}
	private LayoutInflater inflater;
	/**
	 * The backing list that getData hands out; the count, the items and the headers are all read
	 * from it.
	 */
	private ArrayList<StyleDetailInfo> data = new ArrayList<StyleDetailInfo>();
	DisplayImageOptions options;
	 public VehilceStyleDetailAdapter(Context context)
	 {
		 inflater= LayoutInflater.from(context);
		  // Shows the default drawable while an image loads or when its URL is empty, and caches
		  // loaded images in memory and on disc.
		  options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault)
			.cacheInMemory()
			.cacheOnDisc()
			.build();
	 }
	
	
	/**
	 * Returns the live list rather than a copy, so items added through it are what the list shows
	 * at its next refresh.
	 */
	public ArrayList<StyleDetailInfo> getData() {
		return data;
	}

	

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public StyleDetailInfo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	

	/**
	 * Every row reports as disabled, so the list does not treat rows as clickable; the colour grid
	 * handles its own taps.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}


	/**
	 * Chooses the layout by headID and reuses convertView only when its id matches that layout's
	 * root id; otherwise it inflates a new view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StyleDetailInfo info = getItem(position);
		View view = convertView;
		if (info.headID == 0) {
			if (convertView ==null || (convertView!=null && convertView.getId()!=R.id.vehilcestyledetailitem1)) {
				view = inflater.inflate(R.layout.vehiclestyledetailitem1,	null);
				final ImageView imageview = (ImageView)view.findViewById(R.id.imageview);
				GridView gridview = (GridView)view.findViewById(R.id.colorgridview);
				// The swatch adapter uses this row's colour list directly.
				final ColorAdapter coloradapter = new ColorAdapter(info.carcolors);
				gridview.setAdapter(coloradapter);
				// rows needed for five colours per row
				int nums = info.carcolors.size()%5==0?info.carcolors.size()/5:info.carcolors.size()/5+1;
				// The grid height is rows times (cell width + spacing). For example, 12 colours
				// give 12/5+1 = 3 rows, so the grid is sized to fit every row.
				int h = (int) ((MyApplication.APP_CONTEXT.getResources().getDimension(R.dimen.car_color_cell_w)+MyApplication.APP_CONTEXT.getResources().getDimension(R.dimen.car_color_cell_space))*nums);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
				gridview.setLayoutParams(param);
			
				// Tapping a swatch swaps the preview image to that colour's URL.
				gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View itemView, int itemPosition, long itemId) {
						Colorinfo cinfos = coloradapter.getItem(itemPosition);
						ImageLoader.getInstance().displayImage(cinfos.Url, imageview, options);
					}
				});
				// Passes the swatch view and colour name to CheatSheet.showCheatSheet, and returns
				// true so the long press is consumed.
				gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View itemView, int itemPosition, long itemId) {
						Colorinfo cinfos = coloradapter.getItem(itemPosition);
						CheatSheet.showCheatSheet(itemView, cinfos.Name);
						return true;
					}
				});
				// The preview starts with the first colour's image, so carcolors must hold at
				// least one entry here.
				Colorinfo cinfo = info.carcolors.get(0);
				ImageLoader.getInstance().displayImage(cinfo.Url, imageview, options);
		}
		}else if(info.headID ==1){
			if (convertView ==null || (convertView!=null && convertView.getId()!=R.id.vehilcestyledetailitem2)) {
			view = inflater.inflate(R.layout.vehiclestyledetailitem2,	null);
			TextView OutSet_Length_txt = (TextView)view.findViewById(R.id.OutSet_Length_txt);
			OutSet_Length_txt.setText(info.carSizesinfo.OutSet_Length);
			TextView OutSet_Width_txt = (TextView)view.findViewById(R.id.OutSet_Width_txt);
			OutSet_Width_txt.setText(info.carSizesinfo.OutSet_Width);
			TextView OutSet_Height_txt = (TextView)view.findViewById(R.id.OutSet_Height_txt);
			OutSet_Height_txt.setText(info.carSizesinfo.OutSet_Height);
			TextView OutSet_FrontTread_txt = (TextView)view.findViewById(R.id.OutSet_FrontTread_txt);
			OutSet_FrontTread_txt.setText(info.carSizesinfo.OutSet_FrontTread);
			TextView OutSet_BackTread_txt = (TextView)view.findViewById(R.id.OutSet_BackTread_txt);
			OutSet_BackTread_txt.setText(info.carSizesinfo.OutSet_BackTread);
			TextView OutSet_WheelBase_txt = (TextView)view.findViewById(R.id.OutSet_WheelBase_txt);
			OutSet_WheelBase_txt.setText(info.carSizesinfo.OutSet_WheelBase);
			TextView OutSet_NearCorner_txt = (TextView)view.findViewById(R.id.OutSet_NearCorner_txt);
			OutSet_NearCorner_txt.setText(info.carSizesinfo.OutSet_NearCorner);
			TextView OutSet_AwayCorner_txt = (TextView)view.findViewById(R.id.OutSet_AwayCorner_txt);
			OutSet_AwayCorner_txt.setText(info.carSizesinfo.OutSet_AwayCorner);
			TextView OutSet_MinGapFromEarth_txt = (TextView)view.findViewById(R.id.OutSet_MinGapFromEarth_txt);
			OutSet_MinGapFromEarth_txt.setText(info.carSizesinfo.OutSet_MinGapFromEarth);
			}
		}else{
			// Key/value rows keep a ViewHolder3 in the tag, so they are rebound from the holder on
			// each call, whether the view is new or recycled.
			if (convertView ==null || (convertView!=null && convertView.getId()!=R.id.vehilcestyledetailitem3)) {
				view = inflater.inflate(R.layout.vehiclestyledetailitem3,	null);
				ViewHolder3 holder3 = new ViewHolder3();
				holder3.keyTxt = (TextView)view.findViewById(R.id.cell_key_text);
				holder3.valueTxt = (TextView)view.findViewById(R.id.cell_value_text);
				view.setTag(holder3);
			}
			ViewHolder3 holder3 = (ViewHolder3) view.getTag();
			holder3.keyTxt.setText(info.keytxt);
			holder3.valueTxt.setText(info.valuetxt);
			
		}
		return view;
	}
	

	/**
	 * Inflates the header layout only when there is no view to recycle, and keeps its TextView in
	 * the tag; the text is set from the item's headtitle on each call.
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView headertxt;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vehiclestylelistheader,
					null);
			headertxt = (TextView) convertView.findViewById(R.id.headtext);
			convertView.setTag(headertxt);
		} else {
			headertxt = (TextView) convertView.getTag();
		}
		
		StyleDetailInfo info = getItem(position);
		headertxt.setText(info.headtitle);
		return convertView;
	}

	/**
	 * headID is the section key, so neighbouring items with the same headID fall under one header.
	 */
	@Override
	public long getHeaderId(int position) {
		StyleDetailInfo info = getItem(position);
		return info.headID;
	}
	
	/**
	 * Grid adapter for one row's colours; each cell is an ImageView whose background is the
	 * colour's RGB.
	 */
	private class ColorAdapter extends BaseAdapter {
		private ArrayList<Colorinfo> data = new ArrayList<VehilceStyleDetailAdapter.Colorinfo>();

		public ColorAdapter(ArrayList<Colorinfo> data) {
			// Replaces the empty default list with the caller's list itself.
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Colorinfo getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = inflater.inflate(R.layout.vehiclestyledetailitem1grid, null);
				ImageView iteview = (ImageView)convertView.findViewById(R.id.coloritem);
				convertView.setTag(iteview);
			}
			ImageView iteview = (ImageView)convertView.getTag();
			Colorinfo cinfo = getItem(position);
			// Color.parseColor accepts forms like #RRGGBB and throws IllegalArgumentException for
			// strings it does not recognise.
			iteview.setBackgroundColor(Color.parseColor(cinfo.RGB));
			return convertView;
		}
		}
}
