package evvirel.commons.ui.pageradapterview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Shows one page of a PagerAdapter at a time, switched by setCurrentItem (for tabs), without
 * swiping. With a FragmentPagerAdapter the layout needs an id, which names the pages' fragments.
 */
public class TabPager extends LinearLayout {

	private PagerAdapter mAdapter;
	/**
	 * -1 means no page is shown.
	 */
	private int mCurItem = -1;
	private Object mCurObject;

	public TabPager(Context context) {
		super(context);
	}

	public TabPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the adapter and shows its first page.
	 */
	public void setAdapter(PagerAdapter adapter) {
		// The old adapter's page is destroyed inside start/finishUpdate, as PagerAdapter expects.
		if(mAdapter != null && mCurObject != null) {
			mAdapter.startUpdate(this);
			mAdapter.destroyItem(this, mCurItem, mCurObject);
			mAdapter.finishUpdate(this);
		}
		mAdapter = adapter;
		mCurItem = -1;
		mCurObject = null;
		if(adapter != null && adapter.getCount() > 0) {
			setCurrentItem(0);
		}
	}

	public void setCurrentItem(int item) {
		// Out-of-range items and the page already shown are ignored.
		if(mAdapter == null || item < 0 || item >= mAdapter.getCount() || item == mCurItem) {
			return;
		}
		mAdapter.startUpdate(this);
		if(mCurObject != null) {
			// The previous page is destroyed first, so at most one page exists at a time.
			mAdapter.destroyItem(this, mCurItem, mCurObject);
		}
		mCurObject = mAdapter.instantiateItem(this, item);
		mCurItem = item;
		// Called before finishUpdate, which is where a FragmentPagerAdapter commits its fragment
		// changes.
		mAdapter.setPrimaryItem(this, item, mCurObject);
		mAdapter.finishUpdate(this);
	}

}
