package com.tordalia.oxygen.xthird.wheelview;

/**
 * 滚轮数据
 */
public interface WheelAdapter {
	/**
	 * Zero leaves WheelView blank, and it then ignores touches.
	 */
	public int getItemsCount();

	/**
	 * @return 显示的文字, index 越界时为null
	 */
	public String getItem(int index);

	/**
	 * @return 最长一项的字符数, 用于计算滚轮宽度
	 */
	public int getMaximumLength();
}
