/*
 * A scrollable tab strip for a ViewPager. setViewPager builds one TextView per adapter page in
 * mTabLayout and registers the indicator as the pager's listener. Page selection, a tab click or
 * setCurrentItem leads to selectTab. selectTab marks one tab selected and posts a scroll that
 * centres it. Every pager callback is passed on to the listener set through
 * setOnPageChangeListener.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * ViewPager 的标签栏: 每页一个标签, 文字取自 getPageTitle, 点击标签切换页面; 标签放不下时可横向滚动.
 * 标签样式取自主题的 vpiTabPageIndicatorStyle, 当前页的标签为 selected 状态
 *
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/**
	 * This is protected so that subclasses can read and fill the tab row.
	 */
	protected LinearLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Receives each pager callback after the indicator's own handling.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedIndex;
	private Runnable mTabSelector;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// 标签总宽小于控件时平分宽度
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds one tab per page of the pager's adapter, which must be set first. Later changes to the
	 * adapter's pages are not picked up.
	 */
	public void setViewPager(ViewPager view) {
		// Passing the same pager again keeps the existing tabs and listener registration.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		mViewPager.addOnPageChangeListener(this);
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null title becomes an empty string, so every page still gets a tab.
			mTabLayout.addView(createTab(i, title == null ? "" : title, adapter));
		}
		// The tab for the pager's current page starts selected.
		selectTab(mViewPager.getCurrentItem());
	}

	protected TextView createTab(final int index, CharSequence title, PagerAdapter adapter) {
		TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
		tab.setGravity(Gravity.CENTER);
		tab.setText(title);
		tab.setFocusable(true);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		// With wrap_content and a weight of 1, any spare width left by fillViewport is shared
		// among the tabs. When the tabs are wider than the view, the strip scrolls instead.
		tab.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return tab;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		selectTab(item);
	}

	private void selectTab(int item) {
		mSelectedIndex = item;
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// 布局完成后把选中的标签滚到中间
				if (mTabSelector != null) {
					// A scroll still pending for an earlier selection is cancelled, so only the
					// newest one runs.
					removeCallbacks(mTabSelector);
				}
				mTabSelector = new Runnable() {
					@Override
					public void run() {
						// The scroll waits for layout so the tab has a position. For example, a
						// tab at left 300 and 100 px wide in a 400 px view scrolls to 150, which
						// puts its centre at 200, the middle of the view.
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
						mTabSelector = null;
					}
				};
				post(mTabSelector);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// When setCurrentItem has already selected this tab, selecting it again (and posting
		// another scroll) is skipped.
		if (position != mSelectedIndex) {
			selectTab(position);
		}
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
