/*
 * A TabPageIndicator variant whose tabs split the width equally instead of scrolling. It reuses
 * the parent's tab building and selection and overrides only createTab. That override adds an icon
 * above the text when the adapter provides one and routes clicks through the indicator's
 * setCurrentItem.
 */
package com.tordalia.oxygen.xthird.viewpage;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalia.oxygen.R;

/**
 * 固定标签栏: 所有标签等宽排满一行, 适配器实现 IconPagerAdapter 时图标显示在文字上方.
 * 标签样式取自主题的 vpiTabFixedPageIndicatorStyle
 *
 */
public class TabFixedPageIndicator extends TabPageIndicator {

	public TabFixedPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return 标签所在的布局, 第i个子View是第i页的标签(TextView)
	 */
	public LinearLayout getIcs() {
		// Returns the parent's tab layout, so callers can reach each tab view.
		return mTabLayout;
	}

	@Override
	protected TextView createTab(final int index, CharSequence title, PagerAdapter adapter) {
		// The tab takes its default style from a separate theme attribute.
		TextView tab = new TextView(getContext(), null, R.attr.vpiTabFixedPageIndicatorStyle);
		tab.setGravity(Gravity.CENTER);
		tab.setText(title);
		tab.setFocusable(true);
		if (adapter instanceof IconPagerAdapter) {
			tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(index), 0, 0);
		}
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The indicator's setCurrentItem moves the pager and marks the tab selected at
				// once.
				setCurrentItem(index);
			}
		});
		// A width of 0 with a weight of 1 gives every tab an equal share of the row, whatever its
		// text length.
		tab.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return tab;
	}
}
