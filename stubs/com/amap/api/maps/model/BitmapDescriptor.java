// Stand-in for the AMap SDK's BitmapDescriptor (the SDK can't be had): an icon, kept as a bitmap or a drawable id.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {

	private Bitmap bitmap;
	private final int resId;

	BitmapDescriptor(Bitmap bitmap, int resId) {
		this.bitmap = bitmap;
		this.resId = resId;
	}

	/**
	 * A drawable id is decoded on first use, with the context of the first map view; null until
	 * then, or when there is no image.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && resId != 0 && BitmapDescriptorFactory.context != null) {
			bitmap = BitmapFactory.decodeResource(BitmapDescriptorFactory.context.getResources(), resId);
		}
		return bitmap;
	}

	public void recycle() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
