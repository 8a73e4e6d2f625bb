/*
 * Turns each LoaderResult from a loader into one success, failure or progress callback. It marks
 * the result as seen, so a later delivery of the same object replays only its final state.
 */
package evvirel.commons.ui;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public abstract class BaseLoaderCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {

	@Override
	public final void onLoadFinished(Loader<LoaderResult<D>> loader, LoaderResult<D> loaderResult) {
		if(loaderResult == null) {
			onLoadSuccess(loader, null, false);
		} else {
			boolean isNew = loaderResult.mIsNew;
			// After this, a redelivery of this same result object takes the non-new branch and
			// reports isRefresh as false.
			loaderResult.mIsNew = false;
			D result = loaderResult.mData;
			Exception e = loaderResult.mException;
			Object progress = loaderResult.mProgress;
			if(isNew) {
				if(progress == null) {
					if(e == null) {
						onLoadSuccess(loader, result, loaderResult.mIsRefresh);
					} else {
						onLoadFailure(loader, e, loaderResult.mIsRefresh);
					}
				} else {
					onProgressUpdate(loader, progress, loaderResult.mIsRefresh);
				}
			} else {
				if(result == null) {
					if(progress == null) {
						if(e == null) {
							onLoadSuccess(loader, result, false);
						} else {
							onLoadFailure(loader, e, false);
						}
					} else {
						// Replayed progress is not reported again; with no data and no error, no
						// callback is made.
						if(e != null) {
							onLoadFailure(loader, e, false);
						}
					}
				} else {
					onLoadSuccess(loader, result, false);
				}
			}
		}
	}

	@Override
	public void onLoaderReset(Loader<LoaderResult<D>> loader) {
	}

	protected void onProgressUpdate(Loader<LoaderResult<D>> loader, Object progress, boolean isRefresh) {
	}

	protected abstract void onLoadSuccess(Loader<LoaderResult<D>> loader, D data, boolean isRefresh);

	protected abstract void onLoadFailure(Loader<LoaderResult<D>> loader, Exception e, boolean isRefresh);

}
