package com.tordalia.app.ui.activity.shake;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shake-navigation history keeps one row a plate; saving again first deletes the rows of that plate. */
@RunWith(RobolectricTestRunner.class)
public class NaviLpnoModelTest {

	private static NaviLpnoModel saved(String lpno) {
		NaviLpnoModel model = new NaviLpnoModel();
		model.lpno = lpno;
		model.save();
		return model;
	}

	@Test
	public void deletExistRemovesEveryRowOfThatPlateOnly() {
		// Two rows share this plate. deletExist is given only the first of them, yet both must go.
		NaviLpnoModel first = saved("浙F12345");
		saved("浙F12345");
		saved("浙F6789B");
		NaviLpnoModel.deletExist(first);
		// Only the row of the other plate remains.
		assertEquals(1, NaviLpnoModel.getAll().size());
		assertEquals("浙F6789B", NaviLpnoModel.getAll().get(0).lpno);
	}
}
