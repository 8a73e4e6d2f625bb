/*
 * Wheel adapter over the integers from minValue to maxValue; each item's text is computed from its
 * index, so no list is stored.
 */
package com.tordalia.oxygen.xthird.wheelview;

/**
 * min 到 max(含)的整数, 可按格式显示, 如 "%02d"
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: min 1 and max 12 give 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// Index 0 maps to minValue; with min 1 and format "%02d", index 8 gives "09".
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		int max = Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		return minValue < 0 ? max + 1 : max;
	}
}
