/*
 * Loads pages of RecyclerDataHolders for BaseTaskPageLoader. Each page is joined after the earlier
 * holders in a new list, and a short page ends paging.
 */
package evvirel.commons.ui.recyclerview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import evvirel.commons.ui.BaseTaskPageLoader;

/**
 * Page loader of RecyclerDataHolders. A page with fewer holders than the page size (or an empty
 * one) is the last.
 */
public abstract class BaseRecyclerPageLoader extends BaseTaskPageLoader<List<RecyclerDataHolder>> {

	private int mPageSize = 0;

	public BaseRecyclerPageLoader(Context context) {
		super(context);
	}

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	@Override
	protected boolean isLastPage(List<RecyclerDataHolder> page) {
		// With the page size left at 0, only an empty page ends paging; with a size of 20, a page
		// of 15 ends it.
		return page.isEmpty() || page.size() < mPageSize;
	}

	@Override
	protected List<RecyclerDataHolder> merge(List<RecyclerDataHolder> old, List<RecyclerDataHolder> add) {
		// A fresh list is built, so the previous result's list stays unchanged.
		List<RecyclerDataHolder> holders = new ArrayList<RecyclerDataHolder>(old.size() + add.size());
		holders.addAll(old);
		holders.addAll(add);
		return holders;
	}

	@Override
	protected int getCount(List<RecyclerDataHolder> data) {
		return data.size();
	}

	@Override
	protected void onReleaseData(List<RecyclerDataHolder> data) {
	}

}
