/*
 * Animates list rows that newly come into view, comparing each onScroll's visible range with the
 * one before. onScrollStateChanged tracks whether a scroll is under way, and rows animate only
 * while it is not idle.
 */
package com.tordalia.roadlens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

/**
 * Scroll helper for lists: rows that come into view while the user scrolls slide in from the
 * side they enter and fade in. Feed it the list's scroll callbacks.
 */
public class JazzyHelper {
	private static final int DURATION = 300;

	/**
	 * -1 means there has been no onScroll yet, so the first callback records the range without
	 * animating.
	 */
	private int mFirstVisible = -1;
	private int mLastVisible = -1;
	private boolean mScrolling = false;

	public JazzyHelper(Context context, AttributeSet attrs) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		// Example: rows 3 to 8 were visible and now 4 to 9 are, so row 9 slides up from the bottom
		// and the second loop runs zero times.
		if (mScrolling && mFirstVisible != -1) {
			// 向上滑出现在底部的新行，向下滑出现在顶部的新行
			for (int position = mLastVisible + 1; position <= lastVisibleItem; position++) {
				// getChildAt takes an index among the visible children, hence the subtraction of
				// firstVisibleItem.
				animate(view.getChildAt(position - firstVisibleItem), true);
			}
			for (int position = firstVisibleItem; position < mFirstVisible; position++) {
				animate(view.getChildAt(position - firstVisibleItem), false);
			}
		}
		mFirstVisible = firstVisibleItem;
		mLastVisible = lastVisibleItem;
	}

	private void animate(View item, boolean fromBottom) {
		if (item == null) {
			return;
		}
		AnimationSet set = new AnimationSet(true);
		int height = item.getHeight();
		set.addAnimation(new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, fromBottom ? height : -height,
				Animation.ABSOLUTE, 0));
		set.addAnimation(new AlphaAnimation(0f, 1f));
		set.setDuration(DURATION);
		item.startAnimation(set);
	}
}
