package com.tordalia.oxygen.xthird.viewpage;

/**
 * 带图标的页面适配器, TabFixedPageIndicator 用它给标签加图标
 */
public interface IconPagerAdapter {
	/**
	 * @return 第index页标签的图标资源
	 */
	int getIconResId(int index);
}
