/*
 * A LinearLayout panel of a handle and a content view whose order and orientation follow the
 * screen edge it sits on. After inflation the children are reordered, the content is hidden, and a
 * handle click calls setOpen. An animated open first shows the content and waits for the next
 * pre-draw so the content has a size. startSlide then moves the whole panel by that size.
 * mAnimating blocks other changes until the slide ends, and the listener is told only once the new
 * state is reached.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.tordalia.oxygen.R;

/**
 * 可展开收起的面板: 由把手(handle)和内容(content)两个子View组成, 点击把手展开或收起内容.
 * position 为面板所在的屏幕边(top/bottom/left/right), 把手总在朝向屏幕内的一侧. 初始为收起
 *
 */
public class SlidingPanel extends LinearLayout {

	public static final int TOP = 0;
	public static final int BOTTOM = 1;
	public static final int LEFT = 2;
	public static final int RIGHT = 3;

	private static final int DEF_DURATION = 400;

	private int mPosition;
	private int mDuration;
	private int mHandleId;
	private int mContentId;
	private View mHandle;
	private View mContent;
	private Interpolator mInterpolator = new DecelerateInterpolator();
	private OnPanelListener mPanelListener;
	private boolean mAnimating = false;

	public interface OnPanelListener {
		public void onPanelClosed(SlidingPanel panel);

		public void onPanelOpened(SlidingPanel panel);
	}

	/**
	 * Reads handle and content (ids of two direct children, both required), position (0 top, 1
	 * bottom, the default, 2 left, 3 right) and animationDuration (ms).
	 */
	public SlidingPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel);
		// Bottom is the default. The position also sets the orientation: top and bottom stack
		// vertically, left and right horizontally.
		mPosition = a.getInt(R.styleable.SlidingPanel_position, BOTTOM);
		mDuration = a.getInt(R.styleable.SlidingPanel_animationDuration, DEF_DURATION);
		mHandleId = a.getResourceId(R.styleable.SlidingPanel_handle, 0);
		mContentId = a.getResourceId(R.styleable.SlidingPanel_content, 0);
		a.recycle();
		setOrientation(isVertical() ? VERTICAL : HORIZONTAL);
	}

	private boolean isVertical() {
		return mPosition == TOP || mPosition == BOTTOM;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHandle = findViewById(mHandleId);
		mContent = findViewById(mContentId);
		// The two children are removed and re-added in an order that puts the content against the
		// screen edge. For top and left the content comes first; otherwise the handle comes first,
		// so the handle faces inward.
		removeView(mHandle);
		removeView(mContent);
		if (mPosition == TOP || mPosition == LEFT) {
			addView(mContent);
			addView(mHandle);
		} else {
			addView(mHandle);
			addView(mContent);
		}
		// The panel starts closed.
		mContent.setVisibility(View.GONE);
		mHandle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setOpen(!isOpen(), true);
			}
		});
	}

	public void setInterpolator(Interpolator interpolator) {
		mInterpolator = interpolator;
	}

	public void setOnPanelListener(OnPanelListener listener) {
		mPanelListener = listener;
	}

	public boolean isOpen() {
		return mContent.getVisibility() == View.VISIBLE;
	}

	/**
	 * Does nothing while an animation runs or when the panel is already in that state. The
	 * listener is told once the panel has opened or closed, with or without animation.
	 */
	public void setOpen(boolean open, boolean animate) {
		if (mAnimating || open == isOpen()) {
			return;
		}
		if (!animate) {
			mContent.setVisibility(open ? View.VISIBLE : View.GONE);
			notifyPanel(open);
			return;
		}
		// The flag is set before the slide starts, so a handle click during it is ignored until
		// onAnimationEnd clears the flag.
		mAnimating = true;
		if (open) {
			mContent.setVisibility(View.VISIBLE);
			// 内容显示后等布局完成, 按内容的实际大小从收起位置滑入
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					// The listener is removed before the slide starts, so it runs for one frame
					// only.
					getViewTreeObserver().removeOnPreDrawListener(this);
					startSlide(true);
					return true;
				}
			});
		} else {
			startSlide(false);
		}
	}

	private void startSlide(final boolean open) {
		// While the content is gone it has no size. That is why an open waits for the pre-draw
		// before it reads this.
		int distance = isVertical() ? mContent.getHeight() : mContent.getWidth();
		// 收起方向: 面板朝所在的屏幕边移动
		int closedOffset = (mPosition == TOP || mPosition == LEFT) ? -distance : distance;
		// For a bottom panel with 200 px of content, opening slides from 200 to 0 and closing from
		// 0 to 200.
		int from = open ? closedOffset : 0;
		int to = open ? 0 : closedOffset;
		TranslateAnimation animation = isVertical() ? new TranslateAnimation(0, 0, from, to) : new TranslateAnimation(from, to, 0, 0);
		animation.setDuration(mDuration);
		animation.setInterpolator(mInterpolator);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation a) {
			}

			@Override
			public void onAnimationRepeat(Animation a) {
			}

			@Override
			public void onAnimationEnd(Animation a) {
				// On close the content stays visible until the panel has slid out, and only then
				// is hidden.
				if (!open) {
					mContent.setVisibility(View.GONE);
				}
				clearAnimation();
				mAnimating = false;
				notifyPanel(open);
			}
		});
		// The animation runs on the whole panel, so the handle moves together with the content.
		startAnimation(animation);
	}

	private void notifyPanel(boolean open) {
		// The listener is optional.
		if (mPanelListener == null) {
			return;
		}
		if (open) {
			mPanelListener.onPanelOpened(this);
		} else {
			mPanelListener.onPanelClosed(this);
		}
	}
}
