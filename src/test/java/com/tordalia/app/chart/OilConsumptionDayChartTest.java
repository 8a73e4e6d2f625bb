/*
 * Feeds two days of fuel figures for one month to the day chart and checks that it returns a
 * GraphicalView and reports the average through the listener, which stores it in a field for the
 * assertion.
 */
package com.tordalia.app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordalia.app.ui.activity.StatisticsChartActivity;

import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The month's fuel chart averages the days the backend returned and draws them. */
@RunWith(RobolectricTestRunner.class)
public class OilConsumptionDayChartTest {

	private String average;

	@Test
	public void averagesTheReturnedDays() throws Exception {
		JSONArray days = new JSONArray("[{\"day\":\"2026-12-01\",\"hKMFuel\":\"7.5\"},{\"day\":\"2026-12-02\",\"hKMFuel\":\"8.1\"}]");
		Object chart = new OilConsumptionDayChart().execute(RuntimeEnvironment.getApplication(), "2026-12", days,
		        new StatisticsChartActivity.GetTextViewListener() {
			        @Override
			        public void setTextView(String text, String value) {
				        average = value;
			        }

			        @Override
			        public void error() {
				        // Recorded as a marker so that an error callback shows up as a mismatch in
				        // the assertion.
				        average = "error";
			        }
		        });
		assertTrue(chart instanceof GraphicalView);
		// 7.5 and 8.1 average to 7.8, reported with the L/100KM unit.
		assertEquals("7.8L/100KM", average);
	}
}
