/*
 * Subclasses supply a tab title, the tag the pager adapter adds them under, and whether their
 * content can still scroll vertically.
 */
package com.tordalia.app.headertab;

import android.content.res.Resources;

import com.tordalia.app.ui.base.BaseFragment;

/**
 * 商品详情页下方的标签页: 给出标签标题、FragmentManager 里的 tag, 以及内容能否继续竖向滚动
 * (ScrollableLayout 据此决定手势交给谁).
 */
public abstract class BaseShopFragment extends BaseFragment {

	public abstract CharSequence getTitle(Resources resources);

	public abstract String getSelfTag();

	public abstract boolean canScrollVertically(int direction);
}
