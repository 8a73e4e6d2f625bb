package evvirel.commons.ui;

import android.content.Context;

/**
 * Loader of a paged list. Pages are numbered from 1; each loaded page is merged into the data loaded
 * so far, and a refresh starts again from page 1. Loading stops at the page count given by
 * setPageCount (or at a page that isLastPage reports).
 */
public abstract class BaseTaskPageLoader<D> extends BaseTaskLoader<D> {

	/**
	 * The page the next load asks for.
	 */
	private volatile int mLoadPage = 1;

	/**
	 * The last page merged into the data.
	 */
	private int mPage = 0;

	/**
	 * Integer.MAX_VALUE means no page limit, so isLoadedAll depends only on isLastPage until
	 * setPageCount is called.
	 */
	private int mPageCount = Integer.MAX_VALUE;

	/**
	 * Set by the load and copied into mLastPageReached only when its result has no exception.
	 */
	private volatile boolean mLoadedLastPage;

	private boolean mLastPageReached;

	public BaseTaskPageLoader(Context context) {
		super(context);
	}

	/**
	 * @param isRefresh true when the load was asked for by forceRefresh.
	 * @param start the number of items loaded before this page (0 for page 1).
	 * @param page the page to load, from 1.
	 */
	protected abstract D loadPageInBackground(boolean isRefresh, int start, int page) throws Exception;

	/**
	 * Returns the data of old with the items of add after them.
	 */
	protected abstract D merge(D old, D add);

	/**
	 * Returns how many items the data holds.
	 */
	protected abstract int getCount(D data);

	/**
	 * Tells whether a newly loaded page is the last one; the page count decides when this says no.
	 */
	protected boolean isLastPage(D page) {
		return false;
	}

	@Override
	protected final D loadInBackgroundImpl(boolean isRefresh) throws Exception {
		// Read once, so the page, start and merge all agree even if mLoadPage changes during the
		// load.
		int page = mLoadPage;
		LoaderResult<D> last = mResult;
		// Page 1 starts from null, so a refresh drops the data merged so far.
		D old = (page > 1 && last != null) ? last.mData : null;
		// Example: two pages of 20 loaded gives start 40 for page 3.
		D add = loadPageInBackground(isRefresh, old == null ? 0 : getCount(old), page);
		mLoadedLastPage = isLastPage(add);
		return old == null ? add : merge(old, add);
	}

	@Override
	void onResultArrived(LoaderResult<D> result) {
		// A failed load leaves mPage unchanged, so forcePageLoad asks for the same page again.
		if(result.mException == null) {
			mPage = mLoadPage;
			mLastPageReached = mLoadedLastPage;
		}
	}

	@Override
	public void forceRefresh() {
		// Set before super.forceRefresh so the load it starts asks for page 1.
		mLoadPage = 1;
		super.forceRefresh();
	}

	/**
	 * Loads the page after the last one loaded.
	 */
	public void forcePageLoad() {
		mLoadPage = mPage + 1;
		startLoad(false);
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
	}

	public boolean isLoadedAll() {
		// A page count of 0 or less reports everything loaded before any page arrives.
		return mLastPageReached || mPage >= mPageCount;
	}

}
