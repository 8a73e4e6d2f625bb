/*
 * A LinearLayout drawer built from a handle child and a content child named by XML ids. The
 * constructor reads the ids and options. onFinishInflate finds the two views, hides the content
 * and makes a handle click toggle it. Whether the drawer is open is read only from the content's
 * visibility, with no flag of its own. Open and close slide the content by its own size along the
 * layout's orientation.
 */
package com.tordalia.oxygen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tordalia.oxygen.R;

/**
 * 抽屉: 把手(ohandle)始终显示在外面, 点击把手展开或收起内容(ocontent); 初始为收起
 *
 */
public class OutSlidingDrawer extends LinearLayout {

	private static final int ORIENTATION_HORIZONTAL = 0;
	private static final int ANIMATION_DURATION = 250;

	private int mHandleId;
	private int mContentId;
	private boolean mAnimateOnClick;
	private View mHandle;
	private View mContent;

	/**
	 * Reads ohandle and ocontent (child ids, both required), orientation (0 horizontal, 1
	 * vertical, the default) and animateOnClick (default true).
	 */
	public OutSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OutSlidingDrawer);
		mHandleId = a.getResourceId(R.styleable.OutSlidingDrawer_ohandle, 0);
		mContentId = a.getResourceId(R.styleable.OutSlidingDrawer_ocontent, 0);
		// Only 0 gives a horizontal layout; any other value gives a vertical one.
		int orientation = a.getInt(R.styleable.OutSlidingDrawer_orientation, 1);
		mAnimateOnClick = a.getBoolean(R.styleable.OutSlidingDrawer_animateOnClick, true);
		a.recycle();
		setOrientation(orientation == ORIENTATION_HORIZONTAL ? HORIZONTAL : VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation has finished, which is why the ids are resolved
		// here and not in the constructor. The ids must name views inside this layout.
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		mContent.setVisibility(View.GONE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isOpened()) {
					close(mAnimateOnClick);
				} else {
					open(mAnimateOnClick);
				}
			}
		});
	}

	public boolean isOpened() {
		return mContent.getVisibility() == View.VISIBLE;
	}

	public void open() {
		open(false);
	}

	private void open(boolean animate) {
		// The content is made visible before the slide starts, so the slide-in has something to
		// draw.
		mContent.setVisibility(View.VISIBLE);
		if (animate) {
			mContent.startAnimation(slide(true));
		}
	}

	private void close(boolean animate) {
		if (!animate) {
			// Without animation the content is hidden at once.
			mContent.setVisibility(View.GONE);
			return;
		}
		Animation out = slide(false);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The content stays visible while it slides out and is hidden only when the slide
				// ends.
				mContent.setVisibility(View.GONE);
			}
		});
		mContent.startAnimation(out);
	}

	/** 内容从把手一侧滑入或滑出 */
	private Animation slide(boolean in) {
		// The values are fractions of the content's own size. For example, a vertical slide-in
		// with 120 px of content starts 120 px toward the far side and ends at 0, where the
		// content is laid out.
		float from = in ? 1f : 0f;
		float to = in ? 0f : 1f;
		TranslateAnimation a;
		if (getOrientation() == VERTICAL) {
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
		} else {
			a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		}
		a.setDuration(ANIMATION_DURATION);
		return a;
	}
}
