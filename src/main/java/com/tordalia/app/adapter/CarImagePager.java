/*
 * Shows a horizontally paged set of car pictures, one page per image URL string. Callers fill the
 * list returned by getData, and each page is inflated on demand and its picture is loaded
 * asynchronously through the shared ImageLoader.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class CarImagePager extends PagerAdapter {
	/**
	 * Shared by all pages: a placeholder is shown while a picture loads and when the URL is empty,
	 * bitmaps are cached in memory and on disk, and the corner radius is 0.
	 */
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_big_car).showImageForEmptyUri(R.drawable.default_big_car)
	.cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(0)).build();

	private LayoutInflater inflater;
	/**
	 * Callers change this list directly through getData, and the pager reads it live for the count
	 * and URLs.
	 */
	ArrayList<String> data = new ArrayList<String>();

	public ArrayList<String> getData() {
		return data;
	}

	public CarImagePager(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return data.size();
	}

	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);

	}

	public boolean isViewFromObject(View view, Object object) {
		return view.equals(object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the ViewPager drop and rebuild every page on
		// notifyDataSetChanged, so edits to data show up.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		String picString = data.get(position);
		
		View view;
		ImageView imageview;
		TextView title;
		
		view = inflater.inflate(R.layout.secondcarpager, null);
		imageview = (ImageView) view.findViewById(R.id.pagerimage);
		title = (TextView) view.findViewById(R.id.pagertitle);
		ImageLoader.getInstance().displayImage(picString, imageview, options);
		((ViewPager) container).addView(view, 0);
		return view;
	}

	public class ViewHolder {
		TextView title;
		ImageView imageview;
	}
}
