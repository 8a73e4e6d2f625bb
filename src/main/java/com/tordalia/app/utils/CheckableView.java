/*
 * Builds its content in code: a vertical, centred, padded LinearLayout holding the icon above the
 * title fills the frame's width. mChecked is the only check state. setChecked keeps the icon's
 * selected flag, the title colour and the background in step with it, and toggle goes through
 * setChecked so the three never drift apart.
 */
package com.tordalia.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grid tile with an icon over a title. The grid's single-choice mode checks it; a checked tile
 * is highlighted and its icon shows its selected state.
 */
public class CheckableView extends FrameLayout implements Checkable {
	private ImageView mImage;
	private TextView mTitle;
	private boolean mChecked;

	public CheckableView(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 6 dp converted to pixels for the screen's density, used on all four sides.
		int padding = AndroidUtils.dip2px(context, 6);
		layout.setPadding(padding, padding, padding, padding);
		mImage = new ImageView(context);
		layout.addView(mImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mTitle = new TextView(context);
		mTitle.setGravity(Gravity.CENTER);
		mTitle.setTextColor(Color.DKGRAY);
		layout.addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public void setDrawable(int resid) {
		mImage.setImageResource(resid);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		mChecked = checked;
		// The selected state lets a state-list drawable given to setDrawable show its other
		// picture while the tile is checked.
		mImage.setSelected(checked);
		mTitle.setTextColor(checked ? Color.parseColor("#24BFFB") : Color.DKGRAY);
		// The tint is the title colour with alpha 0x1A, about 10% opaque, so a checked tile is
		// lightly shaded; unchecked it is fully transparent.
		setBackgroundColor(checked ? Color.parseColor("#1A24BFFB") : Color.TRANSPARENT);
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}
}
