/*
 * Tests BaseTaskPageLoader through an anonymous subclass whose pages are three consecutive
 * integers from the given start, merged by appending. A listener stores each delivered result, and
 * next(n) waits for the nth delivery. This lets each assertion read what the loader sent after one
 * call of startLoading, forcePageLoad or forceRefresh.
 */
package evvirel.commons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordalia.app.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A paged loader merges each page after the ones loaded, stops at the page count, and a refresh starts at page 1. */
@RunWith(RobolectricTestRunner.class)
public class BaseTaskPageLoaderTest {

	private final List<List<Integer>> delivered = new ArrayList<List<Integer>>();

	private final BaseTaskPageLoader<List<Integer>> loader = new BaseTaskPageLoader<List<Integer>>(RuntimeEnvironment.getApplication()) {
		@Override
		protected List<Integer> loadPageInBackground(boolean isRefresh, int start, int page) {
			List<Integer> items = new ArrayList<Integer>();
			// Start 0 gives [0, 1, 2]; the merged list expected later means the second page is
			// asked with start 3, giving [3, 4, 5].
			for (int i = 0; i < 3; i++)
				items.add(start + i);
			return items;
		}

		@Override
		protected List<Integer> merge(List<Integer> old, List<Integer> add) {
			List<Integer> all = new ArrayList<Integer>(old);
			all.addAll(add);
			return all;
		}

		@Override
		protected int getCount(List<Integer> data) {
			return data.size();
		}

		@Override
		protected void onReleaseData(List<Integer> data) {
		}
	};

	private List<Integer> next(int count) throws Exception {
		// Deliveries are counted from 1, so the nth result sits at index n - 1.
		Await.until(() -> delivered.size() >= count);
		return delivered.get(count - 1);
	}

	@Test
	public void pagesMergeUntilTheLastAndRefreshStartsAgain() throws Exception {
		// With two pages, isLoadedAll turns true only after the second page is merged.
		loader.setPageCount(2);
		loader.registerListener(0, (l, result) -> delivered.add(result.mData));
		loader.startLoading();
		assertEquals(3, next(1).size());
		assertFalse(loader.isLoadedAll());
		loader.forcePageLoad();
		assertEquals(List.of(0, 1, 2, 3, 4, 5), next(2));
		assertTrue(loader.isLoadedAll());
		loader.forceRefresh();
		// Three items again, not nine, so a refresh replaces the loaded pages instead of merging
		// onto them.
		assertEquals(3, next(3).size());
		assertFalse(loader.isLoadedAll());
	}
}
