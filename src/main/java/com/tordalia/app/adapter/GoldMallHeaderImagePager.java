/*
 * Turns a list of image URLs into ViewPager pages, with one ImageView per URL. instantiateItem
 * adds each page to the container and returns that view as its own key, so isViewFromObject
 * compares by identity and destroyItem can remove the key directly.
 */
package com.tordalia.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情页顶部的商品图片, 一页一张. Callers fill getData() and then call notifyDataSetChanged().
 */
public class GoldMallHeaderImagePager extends PagerAdapter {
	protected static DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.imagedefault)
			.showImageForEmptyUri(R.drawable.imagedefault).cacheInMemory().cacheOnDisc().build();

	private Context context;
	private ArrayList<String> data = new ArrayList<String>();

	public GoldMallHeaderImagePager(Context context) {
		this.context = context;
	}

	public ArrayList<String> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are rebuilt on notifyDataSetChanged, so a new picture list is always shown.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_CENTER scales the whole picture to fit inside the page without cropping it.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Loading runs asynchronously. The default image shows until the load finishes, and also
		// when the URL is empty.
		ImageLoader.getInstance().displayImage(data.get(position), imageView, options);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
