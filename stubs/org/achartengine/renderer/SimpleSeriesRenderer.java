// Replacement for achartengine's SimpleSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import android.graphics.Color;

/**
 * Lacks achartengine's chart-values number format, so values are always printed by the chart's
 * fixed label rule.
 */
public class SimpleSeriesRenderer {

	private int mColor = Color.BLUE;
	private boolean mDisplayChartValues;
	private float mChartValuesTextSize = 10;
	private float mChartValuesSpacing = 5;
	private boolean mGradientEnabled;
	private double mGradientStartValue;
	private int mGradientStartColor;
	private double mGradientStopValue;
	private int mGradientStopColor;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public boolean isDisplayChartValues() {
		return mDisplayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		mDisplayChartValues = display;
	}

	public float getChartValuesTextSize() {
		return mChartValuesTextSize;
	}

	public void setChartValuesTextSize(float textSize) {
		mChartValuesTextSize = textSize;
	}

	public float getChartValuesSpacing() {
		return mChartValuesSpacing;
	}

	public void setChartValuesSpacing(float spacing) {
		mChartValuesSpacing = spacing;
	}

	public boolean isGradientEnabled() {
		return mGradientEnabled;
	}

	public void setGradientEnabled(boolean enabled) {
		mGradientEnabled = enabled;
	}

	public double getGradientStartValue() {
		return mGradientStartValue;
	}

	public int getGradientStartColor() {
		return mGradientStartColor;
	}

	/** The colour bars have at this value; between start and stop the colour blends. */
	public void setGradientStart(double start, int color) {
		mGradientStartValue = start;
		mGradientStartColor = color;
	}

	public double getGradientStopValue() {
		return mGradientStopValue;
	}

	public int getGradientStopColor() {
		return mGradientStopColor;
	}

	public void setGradientStop(double stop, int color) {
		mGradientStopValue = stop;
		mGradientStopColor = color;
	}
}
