package evvirel.commons.ui.adapterview;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Scroll listener that calls onPageScrolled while the last item of the list (a footer counts) is
 * on screen, so the next page can be loaded.
 */
public abstract class OnPageScrollListener implements AbsListView.OnScrollListener {

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This fires on every scroll callback while the end shows, so onPageScrolled must ignore
		// calls during a load; an empty list never fires.
		if(totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			onPageScrolled(view);
		}
	}

	/**
	 * Calls onPageScrolled now if the list already shows its last item, as when no scroll will
	 * come.
	 */
	public void checkOnPageScrolled(ListView listView) {
		int total = listView.getCount();
		// total - 1 is the last position, footers included.
		if(total > 0 && listView.getLastVisiblePosition() >= total - 1) {
			onPageScrolled(listView);
		}
	}

	public abstract void onPageScrolled(AbsListView view);

}
