// Replacement for achartengine's RangeCategorySeries: a titled list of (min, max) ranges, one per category.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class RangeCategorySeries {

	private final String mTitle;
	private final List<double[]> mRanges = new ArrayList<double[]>();

	public RangeCategorySeries(String title) {
		mTitle = title;
	}

	public void add(double minValue, double maxValue) {
		mRanges.add(new double[] { minValue, maxValue });
	}

	/** Category k (from 0) becomes the two points (k + 1, min) and (k + 1, max). */
	public XYSeries toXYSeries() {
		XYSeries xySeries = new XYSeries(mTitle);
		for (int k = 0; k < mRanges.size(); k++) {
			xySeries.add(k + 1, mRanges.get(k)[0]);
			xySeries.add(k + 1, mRanges.get(k)[1]);
		}
		return xySeries;
	}
}
