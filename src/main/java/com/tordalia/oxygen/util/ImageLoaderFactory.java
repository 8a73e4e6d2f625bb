package com.tordalia.oxygen.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tordalia.oxygen.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal Image Loader 的显示参数与显示入口; ImageLoader 由 Application 初始化
 */
public class ImageLoaderFactory {

	/**
	 * @param loadingRes
	 *            加载中显示的图片
	 * @param failRes
	 *            地址为空或加载失败时显示的图片
	 */
	public static DisplayImageOptions getImageOptions(int loadingRes, int failRes) {
		// RGB_565 uses half the memory of ARGB_8888 but drops transparency. Memory and disk
		// caching mean a repeated uri is not fetched again.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes)
				.showImageOnFail(failRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * A plain file path such as /sdcard/a.jpg is shown as file:///sdcard/a.jpg; any other uri is
	 * passed on unchanged.
	 */
	public static void display(String uri, ImageView imageView) {
		if (uri != null && uri.startsWith("/")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, imageView,
				getImageOptions(R.drawable.default_imageloader, R.drawable.default_imageloader));
	}
}
