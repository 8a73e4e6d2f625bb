package com.tordalia.roadlens.video;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

/**
 * Memory cache of thumbnails, kept in a retained fragment so it outlives a configuration change.
 */
public class ImageCache {
	private static final String TAG = "ImageCache";

	private LruCache<String, Bitmap> mMemoryCache;

	private ImageCache(ImageCacheParams params) {
		// Capacity and sizeOf are both in KB, the unit of ImageCacheParams.memCacheSize.
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
			// Never 0, so a bitmap under 1 KB still counts toward the limit; e.g. 100x100
			// ARGB_8888 is 40000 bytes, 39 KB.
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// 以KB计
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	/**
	 * Returns the cache held by fragmentManager's retained fragment, making both on first use.
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		// Found by tag, so every call with the same FragmentManager shares one cache.
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			// The commit is asynchronous, so another call before it runs may not find this
			// fragment by tag.
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		// params only matter here; once the cache exists, later params are ignored.
		if (retainFragment.imageCache == null) {
			retainFragment.imageCache = new ImageCache(params);
		}
		return retainFragment.imageCache;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	public static class ImageCacheParams {
		/** 内存缓存大小，单位KB，默认5MB */
		public int memCacheSize = 5 * 1024;

		/**
		 * Sizes the memory cache as a share of the app's maximum heap, e.g. 0.25f.
		 */
		public void setMemCacheSizePercent(float percent) {
			// e.g. 0.25f with a 256 MB heap gives 65536 KB.
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	public static class RetainFragment extends Fragment {
		private ImageCache imageCache;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Keeps this instance, and with it the cache, across configuration changes.
			setRetainInstance(true);
		}
	}
}
