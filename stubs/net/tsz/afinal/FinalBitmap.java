// Replacement for afinal's FinalBitmap: hands image loading on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Unlike afinal, which caches images itself, every load here goes through Universal Image Loader's
 * shared instance.
 */
public class FinalBitmap {

	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

	public static FinalBitmap create(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		mOptions = new DisplayImageOptions.Builder().cloneFrom(mOptions).showImageOnLoading(resId).build();
		return this;
	}

	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, mOptions);
	}
}
