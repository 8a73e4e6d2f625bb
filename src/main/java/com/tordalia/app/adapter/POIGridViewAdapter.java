/*
 * Grid adapter that shows one name and one image per POI entry. It is backed by a list that
 * callers fill through getData. Each cell is freshly inflated, and its image comes from the
 * entry's URL, with a fallback drawable when the URL is missing.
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
import com.tordalia.app.bean.POIGridViewBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class POIGridViewAdapter extends BaseAdapter {
	ArrayList<POIGridViewBean.PoiGridData> mFeeds = new ArrayList<POIGridViewBean.PoiGridData>();
	private LayoutInflater inflater;
	private Context context;
	
	/**
	 * Shared by all instances. Images are disk-cached and shown with a corner radius of 0, which
	 * means square corners.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Created per adapter with the fail drawable as its loading image, and used alongside
	 * imageLoader in getView.
	 */
	public FinalBitmap fb;
	
	public POIGridViewAdapter(Context c) {
		inflater = LayoutInflater.from(c);
		context = c;
		
		fb = FinalBitmap.create(c);
		fb.configLoadingImage(R.drawable.fail);
	}

	/**
	 * Returns the backing list itself, so changes made through it change what getCount and getView
	 * report.
	 */
	public ArrayList<POIGridViewBean.PoiGridData> getData() {
		return mFeeds;
	}

	@Override
	public int getCount() {
		return mFeeds.size();
	}

	@Override
	public Object getItem(int position) {
		return mFeeds.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final POIGridViewBean.PoiGridData feed = mFeeds.get(position);
		final ViewHolder holder = new ViewHolder();
		// convertView is always replaced by a new inflation, so every call builds a new cell, and
		// the holder tag is not read back.
		convertView = inflater.inflate(R.layout.poi_item, null);

		holder.iv_Thumbnail = (ImageView) convertView.findViewById(R.id.poi_image);
		holder.tv_name = (TextView) convertView.findViewById(R.id.poi_text);
		

		
		convertView.setTag(holder);
		
		holder.tv_name.setText(feed.name);
		
		String url = feed.imageURL;
		// A non-empty URL is handed to both ImageLoader and FinalBitmap for the same ImageView. A
		// null or empty URL shows the fail drawable directly.
		if(url!=null&&!url.equals("")){
			imageLoader.displayImage(url,holder.iv_Thumbnail, options);
			fb.display(holder.iv_Thumbnail, url);
		}else{
			holder.iv_Thumbnail.setImageResource(R.drawable.fail);
		}

		return convertView;
	}
	
	class ViewHolder {
		ImageView iv_Thumbnail;
		TextView tv_name;
	}
}
