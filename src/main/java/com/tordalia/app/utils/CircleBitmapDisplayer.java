/*
 * The image loader calls display with each loaded bitmap. display passes it through
 * getRoundedCornerBitmap and sets only the circular copy on the target, so the original is never
 * shown.
 */
package com.tordalia.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded image cut to a circle (avatars, logos).
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(getRoundedCornerBitmap(bitmap));
	}

	/**
	 * The largest centred circle of the picture, on a transparent square.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// The output side is the shorter edge, e.g. 400x300 gives 300x300.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		// Centres the crop: for 400x300 the picture is shifted 50 px left and 0 px up before the
		// circle samples it.
		matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		float radius = size / 2f;
		// Only the circle is painted; the rest of the new ARGB_8888 bitmap stays transparent, and
		// anti-aliasing smooths the edge.
		canvas.drawCircle(radius, radius, radius, paint);
		return output;
	}
}
