package evvirel.commons.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that runs loadInBackgroundImpl on a background thread and hands its data, or the exception
 * it threw, to the callbacks wrapped in a LoaderResult. The last result is kept and given again to
 * callbacks that attach later.
 */
public abstract class BaseTaskLoader<D> extends AsyncTaskLoader<LoaderResult<D>> {

	private boolean mCanCancelOnStop;

	/**
	 * The last result that arrived; read by the page loader from its background thread.
	 */
	volatile LoaderResult<D> mResult;

	/**
	 * A result arrived while stopped and waits for the next start.
	 */
	private boolean mPending;

	private boolean mIsLoading;

	private volatile boolean mIsRefresh;

	public BaseTaskLoader(Context context) {
		this(context, true);
	}

	/**
	 * @param canCancelOnStop false keeps a running load going when the loader stops (an upload, for
	 *            example); its result is then delivered on the next start.
	 */
	public BaseTaskLoader(Context context, boolean canCancelOnStop) {
		super(context);
		mCanCancelOnStop = canCancelOnStop;
	}

	/**
	 * @param isRefresh true when the load was asked for by forceRefresh.
	 */
	protected abstract D loadInBackgroundImpl(boolean isRefresh) throws Exception;

	/**
	 * Frees data that no result holds any more.
	 */
	protected abstract void onReleaseData(D data);

	@Override
	public final LoaderResult<D> loadInBackground() {
		LoaderResult<D> result = new LoaderResult<D>();
		result.mIsNew = true;
		// Read once when the load starts, so a later startLoad does not relabel this result.
		result.mIsRefresh = mIsRefresh;
		try {
			result.mData = loadInBackgroundImpl(result.mIsRefresh);
		} catch(Exception e) {
			// Any exception becomes part of the result instead of leaving the loader; the data
			// stays null.
			result.mException = e;
		}
		return result;
	}

	/**
	 * Loads again, reporting the result as a refresh.
	 */
	public void forceRefresh() {
		startLoad(true);
	}

	void startLoad(boolean isRefresh) {
		// Set before forceLoad so loadInBackground sees it.
		mIsRefresh = isRefresh;
		forceLoad();
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	public boolean isRefreshing() {
		return mIsLoading && mIsRefresh;
	}

	@Override
	protected void onForceLoad() {
		super.onForceLoad();
		// True from the moment a load is queued until its result arrives or it is cancelled.
		mIsLoading = true;
	}

	@Override
	public void deliverResult(LoaderResult<D> result) {
		if(isReset()) {
			// After reset the result is dropped; its data is released unless the kept result
			// shares it.
			releaseUnused(result);
			return;
		}
		LoaderResult<D> old = mResult;
		if(result != old) {
			// A failed load keeps the last data, so a later redelivery still shows it.
			if(result.mException != null && result.mData == null && old != null) {
				result.mData = old.mData;
			}
			mResult = result;
			mIsLoading = false;
			onResultArrived(result);
		}
		if(isStarted()) {
			mPending = false;
			deliverLoadedResult(result);
		} else {
			mPending = true;
		}
		// Released after delivery, so callbacks have moved to the new data first; data carried
		// over on failure is shared and kept.
		if(old != null && old != result && old.mData != null && old.mData != result.mData) {
			onReleaseData(old.mData);
		}
	}

	/**
	 * Called on the main thread once for each new result, before it is delivered.
	 */
	void onResultArrived(LoaderResult<D> result) {
	}

	/**
	 * Hands the result to the callbacks; subclasses may update their state first.
	 */
	protected void deliverLoadedResult(LoaderResult<D> result) {
		super.deliverResult(result);
	}

	@Override
	protected void onStartLoading() {
		// Delivers a result that arrived while stopped.
		if(mPending && mResult != null) {
			deliverResult(mResult);
		}
		// Loads when content changed while stopped, or when nothing has loaded and no load is
		// running.
		if(takeContentChanged() || (mResult == null && !mIsLoading)) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// A load cancelled here is started again on the next start (AsyncTaskLoader marks the
		// content as changed).
		if(mCanCancelOnStop) {
			cancelLoad();
			// A cancelled load never delivers, so the flag is cleared here.
			mIsLoading = false;
		}
	}

	@Override
	public void onCanceled(LoaderResult<D> result) {
		super.onCanceled(result);
		// A cancelled result's data is released unless the kept result shares it.
		releaseUnused(result);
	}

	@Override
	protected void onReset() {
		super.onReset();
		cancelLoad();
		mIsLoading = false;
		mPending = false;
		// The kept data is released once; mResult is then cleared so it is not released again.
		if(mResult != null && mResult.mData != null) {
			onReleaseData(mResult.mData);
		}
		mResult = null;
	}

	private void releaseUnused(LoaderResult<D> result) {
		if(result != null && result.mData != null && (mResult == null || result.mData != mResult.mData)) {
			onReleaseData(result.mData);
		}
	}

}
