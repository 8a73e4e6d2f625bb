/*
 * ImageView subclass with the constructors needed from code and from XML layouts; it adds no
 * behaviour of its own.
 */
package com.tordalia.roadlens.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that ImageResizer loads thumbnails into.
 */
public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context context) {
		super(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
