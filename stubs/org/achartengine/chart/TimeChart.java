// Replacement for achartengine's TimeChart: a line chart whose x values are dates, labelled with a date format.
package org.achartengine.chart;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeChart extends LineChart {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private final DateFormat mDateFormat;

	public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		super(dataset, renderer);
		mDateFormat = format != null ? new SimpleDateFormat(format) : DateFormat.getDateInstance(DateFormat.MEDIUM);
	}

	/** Spans of a day or more are labelled on whole days from the first, else evenly. */
	@Override
	protected List<Double> getXLabels(double min, double max, int count) {
		List<Double> labels = new ArrayList<Double>();
		double step = count > 1 ? (max - min) / (count - 1) : max - min;
		if (max - min >= DAY) {
			step = Math.ceil(step / DAY - 1e-9) * DAY;
		}
		if (!(step > 0)) {
			labels.add(min);
			return labels;
		}
		for (int i = 0; min + i * step <= max + 1; i++) {
			labels.add(min + i * step);
		}
		return labels;
	}

	@Override
	protected String getXLabel(double x) {
		return mDateFormat.format(new Date(Math.round(x)));
	}
}
