/*
 * Pages through a merchant's pictures taken from the PoiDetailBean.Detail stored under "poi" in
 * the transfer store. onCreate builds the pictures list first and then hands it to
 * ImagePagerAdapter, whose count and item URLs read that same list; a page-change listener keeps
 * the counter text in step. Each page inflates its own layout and loads its URL through Universal
 * Image Loader, with a spinner shown until loading ends. When no usable URL is found, the pager
 * stays empty, the counter is hidden and an error label is shown instead.
 */
package com.tordalia.app.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.PoiDetailBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 商家图片：逐页显示商家详情(transfer 里的 "poi")的图片，poiImg 里用分号分隔的几张，再加 poi_img2 到 poi_img5。
 */
public class ServiceListDetailPictureActivity extends BaseActivtiy {

	ViewPager mViewPager;
	TextView txtcount;
	TextView txterror;
	ArrayList<String> pictures = new ArrayList<String>();
	DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleimagepager);

		// Empty URLs show a placeholder and the view is cleared before loading. Images are cached
		// on disk, subsampled by an integer factor, and decoded as RGB_565, which uses 2 bytes per
		// pixel instead of 4.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_for_empty_url).resetViewBeforeLoading().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

		txtcount = (TextView) findViewById(R.id.imagecounts);
		txterror = (TextView) findViewById(R.id.errorlabel);
		mViewPager = (ViewPager) findViewById(R.id.imagepager);

		PoiDetailBean.Detail poi = (PoiDetailBean.Detail) MyApplication.getFromTransfer("poi");
		if (poi != null) {
			setTitles(poi.poiName);
			if (!TextUtils.isEmpty(poi.poiImg)) {
				// split keeps inner pieces, so "a.jpg; ;b.jpg" gives three items, and addPicture
				// drops the blank middle one.
				for (String url : poi.poiImg.split(";")) {
					addPicture(url);
				}
			}
			// These fields are added after the split list, so the page order is the poiImg entries
			// followed by poi_img2 to poi_img5; null fields are skipped by addPicture.
			addPicture(poi.poi_img2);
			addPicture(poi.poi_img3);
			addPicture(poi.poi_img4);
			addPicture(poi.poi_img5);
		}

		// The adapter is set even when pictures is empty; getCount then returns 0 and no page is
		// built.
		mViewPager.setAdapter(new ImagePagerAdapter());
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount(position);
			}
		});
		if (pictures.isEmpty()) {
			txtcount.setVisibility(View.GONE);
			txterror.setVisibility(View.VISIBLE);
			txterror.setText(com.tordalia.oxygen.R.string.no_big_picture);
		} else {
			txterror.setVisibility(View.GONE);
			showCount(0);
		}
	}

	private void addPicture(String url) {
		// The first check handles null before trim is called; the second rejects URLs made only of
		// whitespace.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
			pictures.add(url.trim());
		}
	}

	/**
	 * 页码从1开始，例如 1/5
	 */
	private void showCount(int position) {
		txtcount.setVisibility(View.VISIBLE);
		// The pager's position is 0-based, hence the +1; the third of five pictures is position 2
		// and shows 3 and 5.
		txtcount.setText(String.format(getString(com.tordalia.oxygen.R.string.imagepagerformat), position + 1, pictures.size()));
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that leave the pager's window are removed from the container and are inflated
			// again when the user returns to them.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = LayoutInflater.from(ServiceListDetailPictureActivity.this).inflate(R.layout.vehiclestyleimageitem, container, false);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageview);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loadingprobar);

			ImageLoader.getInstance().displayImage(pictures.get(position), imageView, imageOptions, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					// A failed load shows the platform delete icon in place of the picture.
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			container.addView(imageLayout, 0);
			return imageLayout;
		}
	}
}
