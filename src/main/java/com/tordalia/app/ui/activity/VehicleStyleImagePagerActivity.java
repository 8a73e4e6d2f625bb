/*
 * Pages through the product pictures of one car series. onCreate reads the Series parcel, sets a
 * ViewPager with ImagePagerAdapter and a page listener that updates the "n of total" label, then
 * getVehiclePics shows a cancelable HUD and posts "vehicleProductPic". uiSuccess copies the
 * returned picture URLs into the adapter and shows either the count label or an error label.
 * uiError and uiFailure show error text instead. The HUD is kept in mProgressHUD so each result
 * path can dismiss it; cancelling it cancels the request and closes the screen.
 */
package com.tordalia.app.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixmerio.jiaxingrenbaoapp.R;
import com.tordalia.app.bean.VehicleProductPicBean;
import com.tordalia.app.info.Series;
import com.tordalia.app.net.OFBaseBean;
import com.tordalia.app.net.OFNetMessage;
import com.tordalia.app.net.PackagePostData;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.app.ui.base.NetWorkHelp;
import com.tordalia.oxygen.widget.OFProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class VehicleStyleImagePagerActivity extends BaseActivtiy {

	Series series;
	ViewPager mViewPager;
	TextView txtcount;
	TextView txterror;
	ImagePagerAdapter mAdapter;
	/**
	 * Created by getVehiclePics rather than by the base class HUD, so this class must dismiss it
	 * on every result path.
	 */
	private OFProgressHUD mProgressHUD;
	NetWorkHelp mNetHelp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vehiclestyleimagepager);

		series = (Series) getIntent().getParcelableExtra("series");
		setTitle(series.name);
		mActionBar.hideCar();

		txtcount = (TextView) findViewById(R.id.imagecounts);
		txterror = (TextView) findViewById(R.id.errorlabel);

		mViewPager = (ViewPager) findViewById(R.id.imagepager);
		mAdapter = new ImagePagerAdapter(this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// The label is 1-based: selecting page index 0 of 5 formats the numbers 1 and 5.
				String s = String.format(getString(com.tordalia.oxygen.R.string.imagepagerformat), arg0 + 1, mAdapter.getCount());
				txtcount.setText(s);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});

		getVehiclePics();
	}

	/**
	 * 显示错误信息，隐藏图片计数
	 */
	
	private void showerrorLabel() {
		// The null check covers a call made before getVehiclePics has created the HUD.
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.GONE);
		txterror.setVisibility(View.VISIBLE);

	}

	/**
	 * Hides the count label, shows the error label and sets its text.
	 */
	private void showerrorLabel(String s) {
		showerrorLabel();
		txterror.setText(s);
	}

	private void showcountLabel(String s) {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		txtcount.setVisibility(View.VISIBLE);
		txtcount.setText(s);
		txterror.setVisibility(View.GONE);
	}

	private void parseVehiclePics(OFBaseBean bean) {
		VehicleProductPicBean beans = (VehicleProductPicBean) bean;
		// The adapter's list is refilled from this response; an empty picList leads to the
		// no-pictures message.
		ArrayList<String> picList = beans.detail.picList;
		int length = picList.size();
		mAdapter.getData().clear();
		for (int i = 0; i < length; i++) {
			mAdapter.getData().add(picList.get(i));
		}
		mAdapter.notifyDataSetChanged();
		if (length > 0) {
			// The first label is set here for page 1, since the page listener only updates it when
			// a page is selected.
			String s = String.format(getResources().getString(com.tordalia.oxygen.R.string.a_few), 1, length);
			showcountLabel(s);
		} else {
			showerrorLabel(getString(R.string.nogetvehiclepicture));
		}
	}

	@Override
	public void uiSuccess(OFNetMessage msg) {
		if (mProgressHUD != null) {
			mProgressHUD.dismiss();
		}
		parseVehiclePics(msg.responsebean);
	}

	@Override
	public void uiError(OFNetMessage msg) {
		// Server-side errors show the response's resultNote; network failures below show
		// msg.errors.
		showerrorLabel(msg.responsebean.resultNote);
	}

	@Override
	public void uiFailure(OFNetMessage msg) {
		showerrorLabel(msg.errors);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		/**
		 * Owned by the adapter and filled through getData by parseVehiclePics; page count equals
		 * its size.
		 */
		ArrayList<String> data = new ArrayList<String>();
		private LayoutInflater inflater;
		DisplayImageOptions options;

		public ImagePagerAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			// Empty URIs show a placeholder drawable. Each view is reset before loading, and
			// images are cached on disk. RGB_565 stores 2 bytes per pixel instead of 4 for
			// ARGB_8888, and images fade in over 300 ms.
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_for_empty_url).resetViewBeforeLoading().cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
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
			// Each page's key object is its inflated layout, so identity with the view decides the
			// match.
			return view.equals(object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View view, int position) {
			// Each page inflates its own layout. Its spinner is shown while loading and hidden on
			// completion or failure; a failure shows the system delete icon.
			View imageLayout = inflater.inflate(R.layout.vehiclestyleimageitem, null);
			final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageview);
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loadingprobar);

			String imageurl = data.get(position);

			ImageLoader.getInstance().displayImage(imageurl, imageView, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					spinner.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					spinner.setVisibility(View.GONE);
					imageView.setImageResource(android.R.drawable.ic_delete);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					spinner.setVisibility(View.GONE);
				}
			});

			((ViewPager) view).addView(imageLayout, 0);
			// Returning the layout as the key is what lets isViewFromObject and destroyItem work
			// on it directly.
			return imageLayout;
		}
	}

	private void getVehiclePics() {
		// Cancelling the HUD cancels the request by its thread name and closes the screen.
		mProgressHUD = OFProgressHUD.show(this, "", "vehicleProductPic", true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				cancelNet("vehicleProductPic");
				finish();
			}
		});
		netPost("vehicleProductPic", PackagePostData.vehicleProductPic(series.iD), VehicleProductPicBean.class);
	}
}
