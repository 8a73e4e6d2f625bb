/*
 * Product-detail tab that wraps the host's description text in a ScrollView. It reports that
 * ScrollView's scroll limits so the collapsing header layout can decide who takes a drag.
 */
package com.tordalia.app.headertab;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tordalia.app.utils.GoldMallDescData;

/**
 * 商品详情标签: 在可滚动的区域里显示宿主 (GoldMallDescData) 给出的商品描述, 描述可以是 HTML.
 */
public class ScrollViewFragment extends BaseShopFragment {
	public static final String TAG = "tag.ScrollViewFragment";
	private ScrollView mScrollView;

	public static ScrollViewFragment newInstance() {
		// The arguments bundle is left empty; all content comes from the host activity when the
		// view is created.
		Bundle bundle = new Bundle();
		ScrollViewFragment fragment = new ScrollViewFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		mScrollView = new ScrollView(getActivity());
		TextView descView = new TextView(getActivity());
		// The padding is 12 dp, for example 36 px at density 3.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		descView.setPadding(padding, padding, padding, padding);
		// The host must implement GoldMallDescData; the description is set before the tabs are built.
		String desc = ((GoldMallDescData) getActivity()).getDesc();
		// A null or empty description shows blank text; anything else is parsed as HTML.
		descView.setText(TextUtils.isEmpty(desc) ? "" : Html.fromHtml(desc));
		mScrollView.addView(descView);
		return mScrollView;
	}

	@Override
	public CharSequence getTitle(Resources resources) {
		return "商品详情";
	}

	@Override
	public String getSelfTag() {
		return TAG;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// Returns false until onCreateView has run, since no ScrollView exists before then.
		return mScrollView != null && mScrollView.canScrollVertically(direction);
	}
}
