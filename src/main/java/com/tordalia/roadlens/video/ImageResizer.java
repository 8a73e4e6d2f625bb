package com.tordalia.roadlens.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * Loads thumbnails of local files off the main thread, at most imageSize pixels on a side: a
 * frame for videos, a sampled decode for pictures. Results go through the ImageCache.
 */
public class ImageResizer {
	private Context mContext;
	private int mImageSize;
	private Bitmap mLoadingBitmap;
	private ImageCache mImageCache;
	private boolean mExitTasksEarly = false;
	private boolean mPauseWork = false;
	private final Object mPauseWorkLock = new Object();

	public ImageResizer(Context context, int imageSize) {
		// The application context, so the resizer does not hold on to an activity.
		mContext = context.getApplicationContext();
		mImageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		mLoadingBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		mImageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/**
	 * Shows the cached thumbnail of data (a file path) at once, or the loading image while a
	 * background task makes it. A later call for the same view supersedes the pending one.
	 */
	public void loadImage(Object data, RecyclingImageView imageView) {
		if (data == null) {
			return;
		}
		String path = String.valueOf(data);
		// Without addImageCache every load decodes again.
		Bitmap bitmap = mImageCache != null ? mImageCache.getBitmapFromMemCache(path) : null;
		if (bitmap != null) {
			// Clearing the tag makes any pending task for this view drop its result.
			imageView.setTag(null);
			imageView.setImageBitmap(bitmap);
		} else {
			BitmapWorkerTask task = new BitmapWorkerTask(imageView);
			// The tag marks this task as the view's current load; an older task then sees another
			// tag and leaves the view alone.
			imageView.setTag(task);
			imageView.setImageBitmap(mLoadingBitmap);
			// THREAD_POOL_EXECUTOR runs loads in parallel instead of one after another on the
			// default serial executor.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
		}
	}

	/**
	 * Pending tasks skip their work while true; used while the host is paused.
	 */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Wakes paused tasks so they see the new exit flag.
		setPauseWork(false);
	}

	/**
	 * Holds pending tasks back while true, e.g. during a fling.
	 */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseWorkLock) {
			mPauseWork = pauseWork;
			if (!mPauseWork) {
				// Wakes every task waiting in doInBackground.
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * Stops feeding the cache: tasks still pending end without work.
	 */
	public void closeCache() {
		setExitTasksEarly(true);
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clearCache();
		}
	}

	private Bitmap createThumbnail(String path) {
		Bitmap bitmap;
		// Only the .mp4 extension, in any case, is treated as video; every other path is decoded
		// as an image.
		if (path.toLowerCase().endsWith(".mp4")) {
			bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// First pass reads only the dimensions.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Largest power-of-two sample that keeps both sides at least mImageSize; e.g.
			// 4000x3000 with mImageSize 200 gives 8, decoding 500x375.
			while (options.outWidth / (sample * 2) >= mImageSize && options.outHeight / (sample * 2) >= mImageSize) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			bitmap = BitmapFactory.decodeFile(path, options);
		}
		// Only larger bitmaps are cut to a centred mImageSize square; the uncut input is recycled.
		if (bitmap != null && (bitmap.getWidth() > mImageSize || bitmap.getHeight() > mImageSize)) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, mImageSize, mImageSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	private class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private final WeakReference<RecyclingImageView> imageViewReference;

		BitmapWorkerTask(RecyclingImageView imageView) {
			imageViewReference = new WeakReference<RecyclingImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			String path = params[0];
			synchronized (mPauseWorkLock) {
				// Waits until setPauseWork(false) or setExitTasksEarly notifies; an interrupt ends
				// the task with no bitmap.
				while (mPauseWork && !isCancelled()) {
					try {
						mPauseWorkLock.wait();
					} catch (InterruptedException e) {
						return null;
					}
				}
			}
			// Skips the decode when the view was given another load or has been collected.
			if (isCancelled() || mExitTasksEarly || getAttachedImageView() == null) {
				return null;
			}
			Bitmap bitmap = createThumbnail(path);
			// Cached even if the view is gone by now, so the next request for the path finds it.
			if (bitmap != null && mImageCache != null) {
				mImageCache.addBitmapToCache(path, bitmap);
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			RecyclingImageView imageView = getAttachedImageView();
			// The view may have been given a newer load since the decode started.
			if (bitmap != null && imageView != null && !mExitTasksEarly) {
				imageView.setTag(null);
				imageView.setImageBitmap(bitmap);
			}
		}

		/**
		 * Returns the view only while this task is still the one in its tag.
		 */
		private RecyclingImageView getAttachedImageView() {
			RecyclingImageView imageView = imageViewReference.get();
			return imageView != null && imageView.getTag() == this ? imageView : null;
		}
	}
}
