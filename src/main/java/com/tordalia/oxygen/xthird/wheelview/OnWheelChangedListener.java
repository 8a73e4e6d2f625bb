package com.tordalia.oxygen.xthird.wheelview;

/**
 * WheelView sets its current item before calling, so getCurrentItem already returns newValue.
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项改变时回调
	 *
	 * @param wheel
	 *            改变的滚轮
	 * @param oldValue
	 *            原来的当前项
	 * @param newValue
	 *            新的当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
