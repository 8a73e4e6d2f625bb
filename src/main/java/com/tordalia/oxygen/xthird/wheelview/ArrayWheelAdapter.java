/*
 * Wheel adapter over an array, showing each element by toString() and taking the longest such text
 * as the width.
 */
package com.tordalia.oxygen.xthird.wheelview;

/**
 * 数组数据, 每项按toString()显示
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	private T[] items;

	public ArrayWheelAdapter(T[] items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public String getItem(int index) {
		// Indexes outside the array give null, as the adapter contract requires.
		if (index < 0 || index >= items.length) {
			return null;
		}
		return items[index].toString();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (T item : items) {
			max = Math.max(max, item.toString().length());
		}
		return max;
	}
}
